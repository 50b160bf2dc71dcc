/*
 * Reports an identification outcome: a result string on success, an error text on failure.
 */
package com.fensatia.proxy.callbacks;

public interface IIdentificationListener {
    void onSuccess(String result);

    void onFail(String error);
}
