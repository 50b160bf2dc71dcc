/*
 * Checks login by SMS code on the phone page. A code is requested, a wrong one is refused, the
 * right one logs in, and the phone number is then saved as an account that logs in by name and
 * password. The test server records each code it sends, so the test reads it with lastCode and
 * types it back.
 */
package com.fensatia.center.views.login;

import static example.GameHost.click;
import static example.GameHost.screen;
import static example.GameHost.text;
import static example.GameHost.type;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.GameHost;

@RunWith(RobolectricTestRunner.class)
public class PhoneCodeLoginTest {

    @Test
    public void sentCodeLogsInAndAWrongCodeIsRefused() {
        GameHost host = GameHost.start();
        host.init(true);
        host.channel.login(host.activity, "by phone");
        LoginDialog login = host.open(LoginDialog.class);
        click(screen(login), "gamble_login_account_phone_login_page");
        View page = screen(login);

        type(page, "gamble_login_phone_number", "13800138000");
        click(page, "gamble_login_phone_get_code");
        // Sending is asynchronous, so the test waits until the server has recorded a code for the
        // number.
        waitFor("the code", () -> host.server.lastCode("13800138000") != null);
        waitFor("the cool-down", () -> text(page, "gamble_login_phone_get_code").startsWith("等待"));
        // While the cool-down text is shown, the button must not take another tap.
        assertFalse(page.findViewById(page.getResources().getIdentifier("gamble_login_phone_get_code", "id", page.getContext().getPackageName())).isClickable());
        String code = host.server.lastCode("13800138000");

        // Whichever code was sent, this types a different six-digit code, so the first attempt is
        // surely wrong.
        type(page, "gamble_login_phone_code", code.equals("000000") ? "111111" : "000000");
        click(page, "gamble_login_phone_game_login");
        waitFor("the refusal", () -> host.last().startsWith("loginFailed"));
        assertEquals("loginFailed 验证码错误", host.last());

        type(page, "gamble_login_phone_code", code);
        click(page, "gamble_login_phone_game_login");
        waitFor("the login", () -> host.last().startsWith("loginSuccess"));
        assertTrue(host.last(), host.last().endsWith("custom=by phone"));
        // The wrong attempt was login request 0, so the successful one is request 1 and must use
        // mode 1.
        assertEquals("1", host.server.requests("user", "login").get(1).get("mode"));

        // Element 1 of "loginSuccess openId=..." is the openId field, kept to compare with the
        // next login.
        String user = host.last().split(" ")[1];
        host.channel.logout(host.activity);
        host.channel.login(host.activity, "saved phone");
        View saved = screen(host.open(LoginDialog.class));
        assertEquals("13800138000", text(saved, "gamble_login_account_username"));
        click(saved, "gamble_login_account_login");
        waitFor("the second login", () -> host.last().endsWith("custom=saved phone"));
        // The saved phone account must log in as the same user.
        assertTrue(host.last(), host.last().startsWith("loginSuccess " + user + " "));
        // Exactly one mode-0 request carries the phone number as the account: the one made by the
        // saved-account login.
        assertEquals("by account and password", 1, host.server.requests("user", "login").stream()
                .filter(r -> "0".equals(r.get("mode")) && "13800138000".equals(r.get("account"))).count());
    }
}
