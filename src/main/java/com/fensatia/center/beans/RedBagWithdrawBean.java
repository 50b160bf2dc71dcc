package com.fensatia.center.beans;

/**
 * Withdraw choices: exchange is a list such as [5,10,20], limit the rule text.
 */
public class RedBagWithdrawBean {
    private String exchange;
    private String limit;

    public String getExchange() {
        return exchange;
    }

    public String getLimit() {
        return limit;
    }
}
