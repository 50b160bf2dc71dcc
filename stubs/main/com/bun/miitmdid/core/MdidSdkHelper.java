/*
 * Stand-in for the MSA device-identifier SDK, which no registry serves: it has no vendor
 * identifier service to ask, so every device is reported as not supported.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {

    /** Result code meaning "device not supported" (the project treats 1008610-1008615 as errors). */
    public static final int DEVICE_NOT_SUPPORTED = 1008612;

    private MdidSdkHelper() {
    }

    /** Tells the listener the device is not supported and returns DEVICE_NOT_SUPPORTED. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return DEVICE_NOT_SUPPORTED;
    }
}
