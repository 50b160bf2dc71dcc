/*
 * Checks the update path at init: when the server offers a newer version, init stops at an update
 * dialog instead of answering. Accepting the update enqueues a download through DownloadManager. A
 * second init shows the dialog again, and cancelling ends the game through the exit answer without
 * another download.
 */
package com.fensatia.proxy.utils;

import static example.GameHost.dialogWith;
import static example.GameHost.tapDialog;
import static example.GameHost.text;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;

import com.fensatia.proxy.callbacks.IInitListener;
import com.fensatia.proxy.proxy.ChannelProxyFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import example.GameHost;

@RunWith(RobolectricTestRunner.class)
public class GameUpdateTest {

    @Test
    public void newerGameStopsInitForAnUpdateThatDownloadsOrEndsTheGame() {
        GameHost host = GameHost.start();
        host.server.updateUrl = "https://cdn.game.example/demo-2.0.apk";
        host.server.updateVersion = "2.0";
        host.server.updateContent = "2.0 版本: 新地图上线";
        host.channel.onCreate(host.activity);
        // Answering the permission request with empty arrays lets init go on to the update check.
        host.channel.onRequestPermissionsResult(shadowOf(host.activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);

        assertEquals("2.0 版本: 新地图上线", text(dialogWith("gamble_dialog_ensure").getWindow().getDecorView(), "gamble_dialog_content"));
        tapDialog("gamble_dialog_ensure");
        ShadowDownloadManager downloads = shadowOf(host.app.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("https://cdn.game.example/demo-2.0.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
        // The download title is the package id and the new version joined by a dash.
        assertEquals("1001-2.0.apk", shadowOf(downloads.getRequest(0)).getTitle().toString());
        // Nothing, not even an init answer, has been heard while the update is pending.
        assertTrue("init does not go on", host.heard.isEmpty());

        ChannelProxyFactory.getInstance().getChannelProxy(host.app).init(host.activity, new IInitListener() {
            @Override
            public void onSuccess(String result) {
                host.hear("init " + result);
            }

            @Override
            public void onFail(String error) {
                host.hear("init failed " + error);
            }
        });
        // Cancelling the update dialog ends the game rather than continuing init.
        tapDialog("gamble_dialog_cancel");
        waitFor("the exit", () -> !host.heard.isEmpty());
        assertEquals("exitDialog 1 success", host.last());
        // Cancelling adds no download.
        assertEquals(1, downloads.getRequestCount());
    }
}
