package com.fensatia.center.beans;

/**
 * The WeChat openid bound to the account, empty when none.
 */
public class WXIDResult extends ResponseBeanCenter {
    private String openid;

    public String getOpenid() {
        return openid;
    }
}
