/*
 * Checks that logout after a login clears the session fields and hides the float ball. It tells
 * every logout listener once, with isReLogin false. A second logout while logged out must not
 * notify again. Role submits and payments made while logged out must not reach the server.
 */
package com.sybevio.app.sdk;

import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fensatia.center.session.FloatBallManager;
import com.fensatia.center.session.SdkController;
import com.fensatia.proxy.GambleSDK;
import com.fensatia.proxy.callbacks.ILogoutListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import example.GameHost;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutClearsTheSessionRemovesTheBallAndTellsTheGameWithoutAskingForReLogin() {
        GameHost host = GameHost.start();
        host.init(true);
        host.register("wanderer_1", "Pass1234");
        // The float ball appears asynchronously after login, so the test waits for it before
        // logging out.
        waitFor("the float ball", () -> !host.floatBall.isDisappear());

        List<Boolean> told = new ArrayList<>();
        GambleSDK.getInstance().addLogoutListener(new ILogoutListener() {
            @Override
            public void onLogout(Boolean isReLogin) {
                told.add(isReLogin);
            }
        });
        GambleSDK.getInstance().logout(host.activity);
        // Exactly one notification, carrying false, means the game is not asked to log in again.
        assertEquals(Arrays.asList(false), told);
        assertNull(SdkController.userID);
        assertNull(SdkController.sessionKey);
        assertTrue(host.floatBall.isDisappear());
        assertTrue(FloatBallManager.getInstance().isDisappear());

        // The repeated logout and the following calls all happen with no session.
        GambleSDK.getInstance().logout(host.activity);
        host.channel.submitRoleData(host.activity, host.role("2"));
        host.channel.pay(host.activity, host.payInfo("6"));
        assertEquals("a logged-out game is told once", 1, told.size());
        assertTrue(host.server.requests("role", "add").isEmpty());
        assertTrue(host.server.requests("pay", "make_order").isEmpty());
    }
}
