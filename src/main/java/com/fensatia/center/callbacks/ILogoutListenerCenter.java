package com.fensatia.center.callbacks;

public interface ILogoutListenerCenter {
    /**
     * @param isReLogin true when the player switches account and should log in again
     */
    void onLogout(Boolean isReLogin);
}
