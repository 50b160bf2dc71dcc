package com.fensatia.center.beans;

import com.google.gson.Gson;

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

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": " + new Gson().toJson(this);
    }
}
