/*
 * Callers set the list with requestPermissions, register callbacks with addCallback, then call
 * checkPermissions. The host activity must forward onRequestPermissionsResult and onActivityResult
 * for an answer to arrive. Each outcome goes through report, which empties the callback list
 * before calling the callbacks, so a callback added during reporting waits for the next round. The
 * single instance and its lists are shared across the process.
 */
package com.fensatia.proxy.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the SDK needs and tells the waiting callbacks once, then forgets them.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 10086;
    private static volatile PermissionHelper instance;
    private final List<PermissionCallback> callbacks = new ArrayList<>();
    private final List<String> permissions = new ArrayList<>();

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    public void addCallback(PermissionCallback callback) {
        callbacks.add(callback);
    }

    public void requestPermissions(List<String> wanted) {
        // Replaces the list rather than adding to it; an empty list makes checkPermissions report
        // granted at once.
        permissions.clear();
        permissions.addAll(wanted);
    }

    /**
     * Reports onGranted at once when nothing is missing. Otherwise the activity asks for the
     * missing ones, unless onlyReport is set, which reports onDenied instead.
     */
    public void checkPermissions(Activity activity, boolean onlyReport) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            report(true);
        } else if (onlyReport) {
            report(false);
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Starts true only when there is at least one result, so an empty grantResults, as when
        // the request is interrupted, counts as denied. A single denial makes the whole answer
        // denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        report(granted);
    }

    /**
     * Back from the settings page opened with REQUEST_CODE: checks again without asking.
     */
    public void onActivityResult(Activity activity, int requestCode) {
        // With no waiting callbacks a recheck would report to nobody, so it is skipped.
        if (requestCode == REQUEST_CODE && !callbacks.isEmpty()) {
            checkPermissions(activity, true);
        }
    }

    private void report(boolean granted) {
        // Copies and clears first, so a callback that registers again or triggers another check is
        // not called twice in this round.
        List<PermissionCallback> waiting = new ArrayList<>(callbacks);
        callbacks.clear();
        for (PermissionCallback callback : waiting) {
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
