/*
 * Exercises exit through GameHost after a login. Exit first shows a confirmation dialog.
 * Cancelling it changes nothing: the host hears no new message and the server gets no offline
 * report. Confirming it from the channel's own dialog reports the logged-in user offline and then
 * tells the host "exitDialog 1 success".
 */
package com.sybevio.app.sdk;

import static example.GameHost.dialogWith;
import static example.GameHost.tapDialog;
import static example.GameHost.text;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatia.proxy.GambleSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.GameHost;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void exitAsksFirstReportsTheLeavingPlayerThenTellsTheHost() {
        GameHost host = GameHost.start();
        host.init(true);
        host.register("leaver_01", "Pass1234");
        // Splits the host's last message on '=' and spaces; this test takes the third token as the
        // user id.
        String userId = host.last().split("[= ]")[2];
        int heard = host.heard.size();

        GambleSDK.getInstance().exit(host.activity);
        assertEquals("退出游戏", text(dialogWith("gamble_dialog_cancel").getWindow().getDecorView(), "gamble_dialog_title"));
        tapDialog("gamble_dialog_cancel");
        // Cancel gives no event to wait for, so the test waits half a second to give any late
        // report time to appear.
        long settled = System.currentTimeMillis() + 500;
        waitFor("a short while", () -> System.currentTimeMillis() > settled);
        assertEquals("cancel does nothing", heard, host.heard.size());
        assertTrue(host.server.requests("user", "_offline").isEmpty());

        host.channel.showExitDialog(host.activity);
        tapDialog("gamble_dialog_ensure");
        waitFor("the exit", () -> host.heard.size() > heard);
        assertEquals("exitDialog 1 success", host.last());
        assertEquals(userId, host.server.requests("user", "_offline").get(0).get("user_id"));
    }
}
