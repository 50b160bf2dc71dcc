/*
 * Stores strings and booleans in the private gamble_center preferences file.
 */
package com.fensatia.center.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account centre's saved values. put and putString are one write.
 */
public class PreferenceUtil {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("gamble_center", Context.MODE_PRIVATE);
    }

    /**
     * @return the value, or "" when none is saved
     */
    public static String getString(Context context, String key) {
        // An empty string stands for both a missing key and a saved empty value; the two cannot be
        // told apart.
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        // Returns false when nothing is saved.
        return preferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
