/*
 * A ResponseBean answer whose content field holds agreement text.
 */
package com.fensatia.proxy.beans;

public class AgreementResult extends ResponseBean {
    private String content;

    public String getContent() {
        return content;
    }
}
