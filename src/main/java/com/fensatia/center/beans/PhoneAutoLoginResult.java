package com.fensatia.center.beans;

/**
 * The mobile number the one-click login token stands for.
 */
public class PhoneAutoLoginResult extends ResponseBeanCenter {
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
