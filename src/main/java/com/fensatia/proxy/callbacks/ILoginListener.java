/*
 * Reports login: a result string on success, or an error string on failure.
 */
package com.fensatia.proxy.callbacks;

public interface ILoginListener {
    void onSuccess(String result);

    void onFail(String error);
}
