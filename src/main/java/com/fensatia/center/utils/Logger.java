/*
 * Wraps android.util.Log: info lines are dropped until setDebugMode(true), errors always go to
 * Log.e.
 */
package com.fensatia.center.utils;

import android.util.Log;

/**
 * Info lines show only in debug mode; errors always show. The other names are aliases.
 */
public class Logger {
    /**
     * Off by default, so log, i, info, debug and trace print nothing until it is turned on.
     */
    private static boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void log(String tag, String msg) {
        if (debugMode) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void trace(String tag, String msg) {
        log(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(Throwable e) {
        // Throwables are logged as full stack traces under one fixed tag.
        error("GambleCenter_Common", Log.getStackTraceString(e));
    }

    public static void logError(Throwable e) {
        error(e);
    }

    public static void logException(Throwable e) {
        error(e);
    }

    public static void printStackTrace(Throwable e) {
        error(e);
    }
}
