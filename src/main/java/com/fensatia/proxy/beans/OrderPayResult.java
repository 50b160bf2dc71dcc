package com.fensatia.proxy.beans;

/**
 * Order check answer; the server names the paid flag "stauts".
 */
public class OrderPayResult extends ResponseBean {
    private boolean stauts;

    public boolean isStauts() {
        return stauts;
    }
}
