package com.fensatia.center.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Every call ends on the main thread: from a JavaScript bridge, a Timer or a worker alike, since
 * what runs there builds views and dialogs.
 */
public class ThreadUtil {
    private static final ThreadUtil instance = new ThreadUtil();

    public static ThreadUtil getInstance() {
        return instance;
    }

    public void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void post(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
