package com.fensatia.proxy.callbacks;

public interface ILogoutListener {
    /**
     * @param isReLogin true when the player asked to switch account and the game should log in again
     */
    void onLogout(Boolean isReLogin);
}
