/* Stand-in for the Pool aggregator host framework, which no registry serves: result of the channel's exit dialog. */
package com.sybevio.app.sdk.framework;

public interface PoolExitDialogListener {

    void onDialogResult(int code, String msg);
}
