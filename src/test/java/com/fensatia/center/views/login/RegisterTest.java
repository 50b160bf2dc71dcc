/*
 * Checks the fast-register page. It proposes a name and password, refuses a badly formed name
 * locally and a taken name on the server, and registers and logs in a fresh one. A first account
 * made through GameHost.register supplies the taken name and the openId that the new account must
 * differ from.
 */
package com.fensatia.center.views.login;

import static example.GameHost.click;
import static example.GameHost.screen;
import static example.GameHost.text;
import static example.GameHost.type;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import example.GameHost;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void newAccountIsCreatedAndLoggedInWhileBadOrTakenNamesAreRefused() {
        GameHost host = GameHost.start();
        host.init(true);
        host.register("taken_name", "Pass1234");
        String first = host.last();
        assertTrue(first, first.startsWith("loginSuccess openId="));

        host.channel.login(host.activity, "again");
        LoginDialog login = host.open(LoginDialog.class);
        click(screen(login), "gamble_login_account_fast_register");
        View page = screen(login);
        // The proposed name is a letter followed by 5 to 15 letters, digits or underscores, 6 to
        // 16 characters in all; the password is 6 to 16 printable ASCII characters.
        assertTrue(text(page, "gamble_register_account_username").matches("[A-Za-z][A-Za-z0-9_]{5,15}"));
        assertTrue(text(page, "gamble_register_account_password").matches("[\\x21-\\x7E]{6,16}"));

        type(page, "gamble_register_account_username", "9lives");
        click(page, "gamble_register_account_register");
        // A name that starts with a digit is rejected with a toast before anything is sent.
        assertEquals("账号需为6-16位字母、数字或下划线,并以字母开头", ShadowToast.getTextOfLatestToast());
        // The only register request so far is the one made by host.register above.
        assertEquals("refused before any request", 1, host.server.requests("user", "register").size());

        type(page, "gamble_register_account_username", "taken_name");
        click(page, "gamble_register_account_register");
        waitFor("the refusal", () -> host.last().startsWith("loginFailed"));
        assertEquals("loginFailed 账号已存在", host.last());

        type(page, "gamble_register_account_username", "fresh_name");
        click(page, "gamble_register_account_register");
        waitFor("the login", () -> host.last().startsWith("loginSuccess"));
        assertTrue(host.last(), host.last().endsWith("custom=again"));
        // The new account gets a different openId from the first.
        assertNotEquals(first.split(" ")[1], host.last().split(" ")[1]);
        assertTrue(login.isFinishing());
    }
}
