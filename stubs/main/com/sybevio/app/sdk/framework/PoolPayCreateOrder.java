/*
 * Stand-in for the Pool aggregator host framework, which no registry serves: payment order
 * creation. The order is made locally (the create-order URL is accepted but not contacted) and
 * the listener is answered at once on the caller's thread.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class PoolPayCreateOrder {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private final PoolPayInfo payInfo;
    private final String userId;

    public PoolPayCreateOrder(PoolPayInfo payInfo, String userId, String createOrderUrl) {
        this.payInfo = payInfo;
        this.userId = userId;
    }

    /**
     * Builds an order from the pay info with a new query id ("userId-millis-counter") and the
     * current time in milliseconds as post time; fails when there is no amount.
     */
    public void createOrder(Activity activity, PoolPayOrderListener listener) {
        if (listener == null) {
            return;
        }
        if (payInfo == null) {
            listener.onCreateOrderFailed("no pay info");
            return;
        }
        if (TextUtils.isEmpty(payInfo.getAmount())) {
            listener.onCreateOrderFailed("pay info has no amount");
            return;
        }
        long now = System.currentTimeMillis();
        PoolPayOrderInfo order = new PoolPayOrderInfo();
        order.setQueryId(userId + "-" + now + "-" + COUNTER.incrementAndGet());
        order.setProductId(payInfo.getProductId());
        order.setRoleID(payInfo.getRoleID());
        order.setServerID(payInfo.getServerID());
        order.setPostTime(String.valueOf(now));
        order.setCustom(payInfo.getCustom());
        listener.onCreateOrderSuccess(order);
    }
}
