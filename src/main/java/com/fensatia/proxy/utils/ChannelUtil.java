package com.fensatia.proxy.utils;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The channel the packer stamped into the installed APK as an entry META-INF/gamblechannel_NAME.
 */
public class ChannelUtil {
    private static final String PREFIX = "META-INF/gamblechannel_";

    /**
     * @return the channel name, or null when the APK carries none or cannot be read
     */
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX)) {
                    return name.substring(PREFIX.length());
                }
            }
        } catch (Exception e) {
            LogUtil.i("Gamble_Common", "No channel in the APK: " + e);
        }
        return null;
    }
}
