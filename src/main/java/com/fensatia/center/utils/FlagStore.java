package com.fensatia.center.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Flags the game sets as meta-data in its manifest's application element.
 */
public class FlagStore {
    private static Bundle metaData(Context context) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data != null ? data : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /**
     * @return the value as text, or null when the manifest does not set it
     */
    public static String getValue(Context context, String key) {
        Object value = metaData(context).get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return metaData(context).getBoolean(key, defaultValue);
    }
}
