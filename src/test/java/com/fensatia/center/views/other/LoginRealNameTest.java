/*
 * Checks the two settings the server can give through loginRealNameCfg for real-name checks at
 * login. With 1, a new registration opens the real-name screen without a cancel button, and the
 * login result reaches the game only after identifying, followed by the award text from
 * realnameAward. With 2, the login finishes first and a reminder dialog leads to a screen that may
 * be cancelled. The setting is changed between the two registrations, after logout.
 */
package com.fensatia.center.views.other;

import static example.GameHost.click;
import static example.GameHost.dialogWith;
import static example.GameHost.find;
import static example.GameHost.screen;
import static example.GameHost.tapDialog;
import static example.GameHost.text;
import static example.GameHost.type;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fensatia.center.views.login.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.GameHost;

@RunWith(RobolectricTestRunner.class)
public class LoginRealNameTest {

    @Test
    public void serverCanMakeRealNameComeBeforeLoginOrRemindAfterIt() {
        GameHost host = GameHost.start();
        host.server.loginRealNameCfg = 1;
        host.server.realnameAward = "{\"content_after\":\"实名奖励: 钻石x100\"}";
        host.init(true);

        host.channel.login(host.activity, "must identify");
        LoginDialog login = host.open(LoginDialog.class);
        click(screen(login), "gamble_login_account_fast_register");
        type(screen(login), "gamble_register_account_username", "minor_check");
        click(screen(login), "gamble_register_account_register");
        View page = screen(host.open(IdentificationDialog.class));
        // Only one entry has been heard so far, so no login result has gone out while the screen
        // is up.
        assertTrue("login waits for the real name", host.heard.size() == 1);
        assertEquals(View.GONE, find(page, "gamble_identity_cancel").getVisibility());
        type(page, "gamble_identity_real_name", "王五");
        type(page, "gamble_identity_number", "11010519491231002X");
        click(page, "gamble_identity_ensure");
        waitFor("the login", () -> host.last().startsWith("loginSuccess"));
        // The real-name request asks for the award, and the award dialog then shows the text
        // stored under the content_after key.
        assertEquals("1", host.server.requests("user", "real_name").get(0).get("isRealnameAward"));
        assertEquals("实名奖励: 钻石x100", text(dialogWith("gamble_identity_real_name_bonus_content").getWindow().getDecorView(),
                "gamble_identity_real_name_bonus_content"));
        // Closing the award dialog before the second round keeps dialogWith from finding it later.
        tapDialog("gamble_identity_close");

        host.server.loginRealNameCfg = 2;
        host.channel.logout(host.activity);
        host.channel.login(host.activity, "reminded");
        login = host.open(LoginDialog.class);
        click(screen(login), "gamble_login_account_fast_register");
        type(screen(login), "gamble_register_account_username", "later_check");
        click(screen(login), "gamble_register_account_register");
        waitFor("the login", () -> host.last().endsWith("custom=reminded"));
        // Here the login result comes first and the reminder dialog after it.
        assertEquals("实名认证提醒", text(dialogWith("gamble_dialog_title").getWindow().getDecorView(), "gamble_dialog_title"));
        tapDialog("gamble_dialog_ensure");
        IdentificationDialog later = host.open(IdentificationDialog.class);
        assertEquals(View.VISIBLE, find(screen(later), "gamble_identity_cancel").getVisibility());
        click(screen(later), "gamble_identity_cancel");
        assertTrue(later.isFinishing());
        // Cancelling the later screen leaves the login as it was; the last answer is still the
        // reminded login.
        assertTrue("still logged in", host.last().endsWith("custom=reminded"));
    }
}
