package com.fensatia.center.beans;

/**
 * Every account centre answer carries code (0 on success) and msg.
 */
public class ResponseBeanCenter {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
