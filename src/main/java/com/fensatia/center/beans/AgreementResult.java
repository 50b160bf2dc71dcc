package com.fensatia.center.beans;

/**
 * Privacy policy or user agreement text.
 */
public class AgreementResult extends ResponseBeanCenter {
    private String content;

    public String getContent() {
        return content;
    }
}
