/* Stand-in for the Pool aggregator host framework, which no registry serves: told when a channel payment fails. */
package com.sybevio.app.sdk.framework;

public interface PoolPayListener {

    void onPayFailed(String custom, String msg);
}
