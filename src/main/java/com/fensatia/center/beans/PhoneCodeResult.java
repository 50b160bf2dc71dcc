package com.fensatia.center.beans;

/**
 * A sent phone code: its signature and timeout, which the check needs back.
 */
public class PhoneCodeResult extends ResponseBeanCenter {
    private String code_sign;
    private long timeout;

    public String getCode_sign() {
        return code_sign;
    }

    public long getTimeout() {
        return timeout;
    }
}
