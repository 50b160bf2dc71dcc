/*
 * An account centre answer whose message field holds customer service text.
 */
package com.fensatia.center.beans;

/**
 * Customer service text.
 */
public class ServerInfoResult extends ResponseBeanCenter {
    private String message;

    public String getMessage() {
        return message;
    }
}
