/* Stand-in for the Pool aggregator host framework, which no registry serves: shared host state. */
package com.sybevio.app.sdk.framework;

import android.app.Activity;

public final class PoolSdkHelper {
    /** Set once the channel plug-in has been initialised. */
    public static volatile boolean hasInit;

    private static volatile Activity context;

    private PoolSdkHelper() {
    }

    /** The game activity the host registered, or null if none yet. */
    public static Activity getContext() {
        return context;
    }

    public static void setContext(Activity activity) {
        context = activity;
    }
}
