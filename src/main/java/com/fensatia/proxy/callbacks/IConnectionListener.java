package com.fensatia.proxy.callbacks;

import com.fensatia.proxy.beans.ResponseBean;

/**
 * Result of a request to the fusion server.
 */
public interface IConnectionListener {
    <T extends ResponseBean> void onSuccess(T result);

    void onFail(String error);
}
