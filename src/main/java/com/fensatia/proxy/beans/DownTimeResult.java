package com.fensatia.proxy.beans;

/**
 * The maintenance notice. An empty content means the servers are up.
 */
public class DownTimeResult extends ResponseBean {
    private String content;

    public String getContent() {
        return content;
    }
}
