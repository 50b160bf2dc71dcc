package com.fensatia.proxy.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Starts the MSA device-identifier SDK; its answer reaches the listener.
 */
public class MsaIdHelper {
    /**
     * @return the SDK's result code
     */
    public static int initialize(Context context, IIdentifierListener listener) {
        return MdidSdkHelper.InitSdk(context, LogUtil.getDebugMode(), listener);
    }
}
