/*
 * Drives the account-and-password login screen end to end against the test server through
 * GameHost: an account is registered, then each later channel login call opens LoginDialog, and
 * its result is read back from host.last(). The single test checks, in order, a refused password,
 * a successful login with the agreement ticked, an automatic login from the saved account, and a
 * login whose fields are refilled after the center's preferences are wiped. Every success line
 * goes through check, which also returns the openId so each later login can be compared with the
 * first.
 */
package com.fensatia.center.views.login;

import static example.GameHost.click;
import static example.GameHost.dialogWith;
import static example.GameHost.find;
import static example.GameHost.screen;
import static example.GameHost.text;
import static example.GameHost.type;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import com.fensatia.proxy.utils.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import example.GameHost;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    /**
     * Captures openId, token, timestamp, game id and the custom string passed to login; the last
     * group takes the rest of the line, so customs with spaces such as "from file" still match.
     */
    private static final Pattern LOGIN = Pattern.compile("loginSuccess openId=(\\d+) token=(\\w+) timestamp=(\\d+) gid=(\\d+) custom=(.*)");

    @Test
    public void passwordIsCheckedAndSavedAccountsFillTheScreenAndLogInByThemselves() {
        GameHost host = GameHost.start();
        host.init(true);
        host.register("knight_01", "Pass1234");
        // The second argument is the custom value the registration login was made with; the
        // returned openId is the user that every later login must reproduce.
        String userId = check(host.last(), "login-knight_01");

        host.channel.login(host.activity, "second");
        LoginDialog login = host.open(LoginDialog.class);
        View page = screen(login);
        // The registered name is already filled in, so only the password has to be typed.
        assertEquals("knight_01", text(page, "gamble_login_account_username"));
        type(page, "gamble_login_account_password", "wrong-pass");
        click(page, "gamble_login_account_login");
        waitFor("the refusal", () -> host.last().startsWith("loginFailed"));
        assertEquals("loginFailed 账号或密码错误", host.last());
        // A refused login leaves the dialog open, so the user can try again on the same page.
        assertFalse(login.isFinishing());

        type(page, "gamble_login_account_password", "Pass1234");
        ((CheckBox) find(page, "gamble_checkbox_agreement")).setChecked(true);
        click(page, "gamble_login_account_login");
        waitFor("the login", () -> host.last().startsWith("loginSuccess"));
        assertEquals(userId, check(host.last(), "second"));
        assertTrue(login.isFinishing());

        host.channel.login(host.activity, "auto");
        host.open(LoginDialog.class);
        // With a saved account, the login screen shows only a waiting dialog that names the
        // account, and it logs in without any tap.
        assertEquals("账号: knight_01", text(dialogWith("gamble_dialog_waiting_tips").getWindow().getDecorView(), "gamble_dialog_waiting_tips"));
        waitFor("the saved account to log in", () -> host.last().endsWith("custom=auto"));
        assertEquals(userId, check(host.last(), "auto"));

        // The account file must not appear on external storage.
        assertFalse("passwords stay off shared storage", new File(Environment.getExternalStorageDirectory(), "Android/gamble/gamecenter/USER.DAT").exists());
        // Clearing these preferences removes what the screen would otherwise read, so the refilled
        // fields below must come from the stored file.
        host.app.getSharedPreferences("gamble_center", 0).edit().clear().commit();
        host.channel.login(host.activity, "from file");
        page = screen(host.open(LoginDialog.class));
        assertEquals("knight_01", text(page, "gamble_login_account_username"));
        assertEquals("Pass1234", text(page, "gamble_login_account_password"));
        click(page, "gamble_login_account_login");
        waitFor("the login", () -> host.last().endsWith("custom=from file"));
        assertEquals(userId, check(host.last(), "from file"));
    }

    /** The host's login info carries the fusion server's user, a sign it can verify, and the game id. */
    private static String check(String heard, String custom) {
        Matcher m = LOGIN.matcher(heard);
        assertTrue(heard, m.matches());
        // The token must equal the md5 of openId followed by timestamp and the server key; for
        // openId 7 and timestamp 1700 that is the md5 of "71700" plus the key, which the server
        // side can recompute.
        assertEquals(CryptoUtil.md5(m.group(1) + m.group(3) + StandInServer.SERVER_KEY), m.group(2));
        assertEquals("101", m.group(4));
        assertEquals(custom, m.group(5));
        return m.group(1);
    }
}
