package com.fensatia.proxy.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.Locale;

/**
 * The device as the servers see it. The id is the OAID once the MSA SDK gave one, else ANDROID_ID.
 */
public class DeviceInfoUtil {
    /**
     * Set by SdkInitManager when the MSA SDK supports the device.
     */
    public static IdSupplier idSupplier;

    public final String imei;
    public final String deviceId;
    public final String deviceModel;
    public final String systemLanguage;

    private DeviceInfoUtil(String id) {
        imei = id;
        deviceId = id;
        deviceModel = Build.MODEL;
        systemLanguage = Locale.getDefault().getLanguage();
    }

    public static DeviceInfoUtil getDeviceInfo(Context context) {
        String id = idSupplier != null ? idSupplier.getOAID() : null;
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return new DeviceInfoUtil(id);
    }

    public static DeviceInfoUtil getInfo(Context context) {
        return getDeviceInfo(context);
    }
}
