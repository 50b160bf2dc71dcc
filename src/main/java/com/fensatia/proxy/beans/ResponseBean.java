package com.fensatia.proxy.beans;

/**
 * Every fusion server answer carries code (0 on success) and msg.
 */
public class ResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
