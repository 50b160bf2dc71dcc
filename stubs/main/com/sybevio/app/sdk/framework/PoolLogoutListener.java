/* Stand-in for the Pool aggregator host framework, which no registry serves: told when the channel has logged out. */
package com.sybevio.app.sdk.framework;

public interface PoolLogoutListener {

    void onLogoutSuccess();
}
