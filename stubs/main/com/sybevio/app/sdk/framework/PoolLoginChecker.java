/*
 * Stand-in for the Pool aggregator host framework, which no registry serves: the login check.
 * The stand-in has no host server to verify against, so the check accepts the login info and
 * hands it on to the listener.
 */
package com.sybevio.app.sdk.framework;

public class PoolLoginChecker {
    private final PoolLoginInfo info;
    private final PoolLoginListener listener;

    public PoolLoginChecker(PoolLoginInfo info, PoolLoginListener listener) {
        this.info = info;
        this.listener = listener;
    }

    public void startCheck() {
        if (listener != null) {
            listener.onLoginSuccess(info);
        }
    }
}
