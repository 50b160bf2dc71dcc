/* Stand-in for the Pool aggregator host framework, which no registry serves: result of a channel login. */
package com.sybevio.app.sdk.framework;

public interface PoolLoginListener {

    void onLoginSuccess(PoolLoginInfo info);

    void onLoginFailed(String msg);
}
