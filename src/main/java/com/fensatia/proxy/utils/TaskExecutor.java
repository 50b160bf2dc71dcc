/*
 * One lazily built, double-checked singleton owns a cached pool, which reuses idle threads and
 * otherwise starts new ones, so work never queues behind a busy thread. runOnUiThread posts to the
 * main looper even when called on the main thread, so the runnable always runs later, never
 * inline.
 */
package com.fensatia.proxy.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * execute runs work on a background pool; runOnUiThread runs it on the main thread.
 */
public class TaskExecutor {
    private static volatile TaskExecutor instance;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
