package com.fensatia.center.beans;

/**
 * A gift list; gifts is a JSON array sent as a string, or the string "null".
 */
public class GiftResult extends ResponseBeanCenter {
    private String gifts;

    public String getGifts() {
        return gifts;
    }
}
