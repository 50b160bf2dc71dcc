package com.fensatia.center.callbacks;

/**
 * A gift row's button: claim the gift, or copy its code.
 */
public interface IGiftListener {
    void onSend();
}
