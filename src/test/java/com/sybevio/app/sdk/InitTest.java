/*
 * Follows init from the host's onCreate. Creating the channel asks for the two permissions and
 * sends nothing until the player answers. An answer starts init even when one permission is
 * denied; a waiting dialog shows until the server replies. The host then hears "callBack 11
 * success" once and the dialog closes. On the server, the notice file is fetched first, followed
 * by two init/index calls.
 */
package com.sybevio.app.sdk;

import static example.GameHost.text;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import example.GameHost;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void hostInitAsksPermissionsWaitsForTheServersAndReports11() {
        GameHost host = GameHost.start();
        host.channel.onCreate(host.activity);

        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        assertTrue("nothing is sent before the player answers", host.server.requests.isEmpty());

        // WRITE_EXTERNAL_STORAGE is denied here, yet init still proceeds.
        host.channel.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertEquals("初始化中", text(waiting.getWindow().getDecorView(), "gamble_waiting_tips"));

        // Init completes on another thread, so the test waits for the host's first message.
        waitFor("init", () -> !host.heard.isEmpty());
        assertEquals(Collections.singletonList("callBack 11 success"), host.heard);
        assertFalse(waiting.isShowing());

        // The first request the server saw is for the notice file.
        assertEquals("/sdk/notice.json", host.server.requests.get(0).get("_path"));
        List<Map<String, String>> inits = host.server.requests("init", "index");
        // The first init carries the channel name; the second carries the game and package ids.
        assertEquals("the fusion init, then the centre's", 2, inits.size());
        assertEquals("mot", inits.get(0).get("channel"));
        assertEquals("101", inits.get(1).get("game_id"));
        assertEquals("1001", inits.get(1).get("package_id"));
    }
}
