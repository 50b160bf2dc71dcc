/*
 * Asks the player to confirm in a GambleDialog, and only on confirm queues the URL with the system
 * DownloadManager.
 */
package com.fensatia.center.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.fensatia.center.views.other.GambleDialog;

/**
 * Downloads a game the H5 centre offers, once the player confirms.
 */
public class ApkDownloader {
    private final Activity activity;

    public ApkDownloader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Nothing is queued on cancel; the dialog is cancelable since the fifth argument is true.
     */
    public void startDownload(final String url, String id, final String name, String message) {
        new GambleDialog(activity).BuildConfirm("下载游戏", message, "下载", "取消", true, new GambleDialog.GambleDialogListener() {
            @Override
            public void ensure() {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle(name);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The file is saved as name plus .apk in the public Downloads folder, so a name
                // like game gives game.apk.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".apk");
                ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                ToastUtil.show(activity, "开始下载: " + name);
            }

            @Override
            public void cancel() {
            }
        }).show();
    }
}
