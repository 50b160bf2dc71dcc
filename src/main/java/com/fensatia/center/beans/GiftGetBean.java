package com.fensatia.center.beans;

import com.fensatia.center.callbacks.IGiftListener;

/**
 * A gift the player can claim. The claim listener is transient so Gson leaves it out.
 */
public class GiftGetBean {
    private String id;
    private String name;
    private transient IGiftListener giftListener;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public IGiftListener getGiftListener() {
        return giftListener;
    }

    public void setGiftListener(IGiftListener giftListener) {
        this.giftListener = giftListener;
    }
}
