/*
 * Offers a new version in a confirm dialog built by GambleDialog, using fixed Chinese title and
 * button texts around the caller's content. Confirming queues the package URL with the system
 * DownloadManager and toasts that the download has started. The other button only calls the exit
 * listener, so leaving the game is left to the caller.
 */
package com.fensatia.proxy.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.proxy.callbacks.IExitListener;

/**
 * The forced game update: the player downloads the new package or leaves the game.
 */
public class UpdateAPKUtil {
    private final Activity activity;

    public UpdateAPKUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * DownloadManager.Request throws for a URL that is not http or https. fileName is used both as
     * the notification title and as the file name in the public Downloads folder.
     */
    public void download(final String url, final String fileName, String content, final IExitListener exitListener) {
        new GambleDialog(activity).BuildConfirm("发现新版本", content, "立即更新", "退出游戏", false, new GambleDialog.GambleDialogListener() {
            @Override
            public void ensure() {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle(fileName);
                // The notification stays visible after the download completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                ToastUtil.showToast(activity, "正在下载新版本...");
            }

            @Override
            public void cancel() {
                if (exitListener != null) {
                    exitListener.onExit();
                }
            }
        }).show();
    }
}
