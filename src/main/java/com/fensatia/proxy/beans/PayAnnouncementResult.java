/*
 * Server answer holding a pay announcement's title and content beside the shared code and msg.
 */
package com.fensatia.proxy.beans;

public class PayAnnouncementResult extends ResponseBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
