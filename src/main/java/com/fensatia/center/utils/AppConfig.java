package com.fensatia.center.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The SDK config from assets/gamble_config.properties and the game's version. get, getValue and
 * getConfig are one lookup.
 */
public class AppConfig {
    public static String versionCode;
    public static String versionName;
    private static final Properties config = new Properties();

    public static void init(Context context) {
        try (InputStream in = context.getAssets().open("gamble_config.properties")) {
            config.load(new InputStreamReader(in, "UTF-8"));
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(info.versionCode);
            versionName = info.versionName;
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * @return the value, or null when the config does not name the key
     */
    public static String getValue(String key) {
        return config.getProperty(key);
    }

    public static String get(String key) {
        return getValue(key);
    }

    public static String getConfig(String key) {
        return getValue(key);
    }
}
