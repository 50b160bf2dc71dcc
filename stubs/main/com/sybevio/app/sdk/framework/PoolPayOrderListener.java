/* Stand-in for the Pool aggregator host framework, which no registry serves: result of creating a payment order. */
package com.sybevio.app.sdk.framework;

public interface PoolPayOrderListener {

    void onCreateOrderSuccess(PoolPayOrderInfo info);

    void onCreateOrderFailed(String errorMsg);
}
