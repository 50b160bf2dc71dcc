package com.fensatia.center.callbacks;

import com.fensatia.center.beans.ResponseBeanCenter;

/**
 * Result of a request to the account centre server, told on the main thread.
 */
public interface IConnectionListenerCenter {
    <T extends ResponseBeanCenter> void onSuccess(T result);

    void onFail(String error);
}
