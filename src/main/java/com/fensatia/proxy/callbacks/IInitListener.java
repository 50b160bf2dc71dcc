/*
 * Reports SDK init: a result string on success, or an error text on failure.
 */
package com.fensatia.proxy.callbacks;

public interface IInitListener {
    void onSuccess(String result);

    void onFail(String error);
}
