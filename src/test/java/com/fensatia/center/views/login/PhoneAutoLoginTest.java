/*
 * Checks one-click phone login, which is enabled by an auth key in the app's metadata and
 * attempted only when the device reports a line number. The test walks four logins in a row. With
 * no number, the ordinary screen opens. An unreachable server ends the attempt with the dialog
 * closed. A working server logs in by mobile. After logout, the saved account takes precedence
 * over one-click login. The gamble.server system property is pointed at a stopped server and then
 * restored, so the order of these steps matters.
 */
package com.fensatia.center.views.login;

import static example.GameHost.screen;
import static example.GameHost.text;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import example.GameHost;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneAutoLoginTest {

    @Test
    public void simNumberLogsInByMobileAndWithoutOneTheLoginScreenOpens() throws Exception {
        GameHost host = GameHost.start();
        // The metadata is set before init, so the key is present when the SDK starts.
        PackageInfo game = shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName());
        game.applicationInfo.metaData = new Bundle();
        game.applicationInfo.metaData.putString("Gamble_PHONEAUTO_KEY", "game-auth-key");
        host.init(true);

        host.channel.login(host.activity, "no sim");
        LoginDialog login = host.open(LoginDialog.class);
        // Without a SIM number the dialog is opened with IsPhoneAutoLogin false; because the
        // default passed here is true, a missing extra would also fail.
        assertFalse(login.getIntent().getBooleanExtra("IsPhoneAutoLogin", true));
        // Backing out reports a cancelled login to the game, and no one-click request reaches the
        // server.
        login.onBackPressed();
        waitFor("the cancel", () -> host.last().startsWith("loginFailed"));
        assertEquals("loginFailed 取消登陆", host.last());
        assertTrue(host.server.requests("aliyun_phone", "index").isEmpty());

        shadowOf(host.app.getSystemService(TelephonyManager.class)).setLine1Number("13912345678");
        host.channel.login(host.activity, "server gone");
        // Starting and then stopping a server yields a URL on which nothing listens, so the
        // one-click request fails.
        StandInServer gone = StandInServer.start();
        gone.stop();
        System.setProperty("gamble.server", gone.url());
        login = host.open(LoginDialog.class);
        waitFor("the failure", () -> host.last().startsWith("loginFailed"));
        // A failed attempt must finish the dialog rather than leave it empty on screen.
        assertTrue("no blank screen is left", login.isFinishing());
        // Restores the working server for the remaining logins.
        System.setProperty("gamble.server", host.server.url());

        host.channel.login(host.activity, "one click");
        login = host.open(LoginDialog.class);
        assertTrue(login.getIntent().getBooleanExtra("IsPhoneAutoLogin", false));
        waitFor("the login", () -> host.last().startsWith("loginSuccess"));
        assertTrue(host.last(), host.last().endsWith("custom=one click"));
        // The test server hands out a token built from the number, and the SDK passes it back as
        // AccessToken.
        assertEquals("tk_13912345678", host.server.requests("aliyun_phone", "index").get(0).get("AccessToken"));
        Map<String, String> byMobile = host.server.requests("user", "login").get(0);
        // Mode 2 is the login-by-mobile request, with the phone number as the account.
        assertEquals("2", byMobile.get("mode"));
        assertEquals("13912345678", byMobile.get("account"));

        host.channel.logout(host.activity);
        shadowOf(host.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.channel.login(host.activity, "saved account");
        login = host.open(LoginDialog.class);
        // Once an account is saved, the dialog skips one-click login and fills the name field with
        // the number used before.
        assertFalse("the saved name skips one-click login", login.getIntent().getBooleanExtra("IsPhoneAutoLogin", true));
        assertEquals("13912345678", text(screen(login), "gamble_login_account_username"));
        assertEquals(2, host.server.requests("aliyun_phone", "index").size());
    }
}
