package com.fensatia.center.beans;

import com.fensatia.center.callbacks.IGiftListener;

/**
 * A claimed gift and its code. The copy listener is transient so Gson leaves it out.
 */
public class GiftUseBean {
    private String name;
    private String cdk;
    private transient IGiftListener giftListener;

    public String getName() {
        return name;
    }

    public String getCdk() {
        return cdk;
    }

    public IGiftListener getGiftListener() {
        return giftListener;
    }

    public void setGiftListener(IGiftListener giftListener) {
        this.giftListener = giftListener;
    }
}
