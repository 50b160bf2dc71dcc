package com.fensatia.center.beans;

/**
 * The red bag wallet balance.
 */
public class PlatformBalanceBean extends ResponseBeanCenter {
    private String money;

    public String getMoney() {
        return money;
    }
}
