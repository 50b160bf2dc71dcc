/*
 * One static flag, false until setDebugMode(true), is shared across the process, and MsaIdHelper
 * also reads it through getDebugMode. exception prints the whole stack trace under the
 * Gamble_Common tag.
 */
package com.fensatia.proxy.utils;

import android.util.Log;

/**
 * Info and debug lines show only in debug mode; errors always show.
 */
public class LogUtil {
    private static boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static void i(String tag, String msg) {
        if (debugMode) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void exception(Throwable e) {
        Log.e("Gamble_Common", Log.getStackTraceString(e));
    }
}
