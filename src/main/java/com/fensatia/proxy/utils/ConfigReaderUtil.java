package com.fensatia.proxy.utils;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads the SDK config from assets/gamble_config.properties.
 */
public class ConfigReaderUtil {
    /**
     * The game's own version name.
     */
    public static String version;
    private static final Properties params = new Properties();

    public static void loadConfig(Context context) {
        try (InputStream in = context.getAssets().open("gamble_config.properties")) {
            params.load(new InputStreamReader(in, "UTF-8"));
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * @return the value, or null when the config does not name the key
     */
    public static String getSDKParam(String key) {
        return params.getProperty(key);
    }

    public static Properties getSDKParams() {
        return params;
    }
}
