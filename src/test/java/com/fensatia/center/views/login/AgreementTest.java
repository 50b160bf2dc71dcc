/*
 * Checks that every agreement link in the login flow opens a dialog with text fetched from the
 * server. The links under the account, fast-register and phone pages are tapped in turn, then the
 * two clickable spans of GambleAgreementDialog's consent text are pressed directly. assertShown
 * closes each dialog before the next tap, so dialogWith finds the new one. The server's log of
 * agreement requests ties each tap to the type it asked for.
 */
package com.fensatia.center.views.login;

import static example.GameHost.click;
import static example.GameHost.dialogWith;
import static example.GameHost.find;
import static example.GameHost.screen;
import static example.GameHost.tapDialog;
import static example.GameHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fensatia.proxy.views.GambleAgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.GameHost;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    @Test
    public void everyAgreementLinkShowsTheServersText() {
        GameHost host = GameHost.start();
        host.init(true);
        host.channel.login(host.activity, "read first");
        LoginDialog login = host.open(LoginDialog.class);

        click(screen(login), "gamble_tv_agreement_private");
        // Each dialog is titled with the agreement's name, and its content begins with that name
        // and a colon.
        assertShown("隐私协议", "隐私协议:");
        // Switches to the register page; screen(login) is called afresh each time, so the link ids
        // are looked up on the page now shown.
        click(screen(login), "gamble_login_account_fast_register");
        click(screen(login), "gamble_tv_agreement_user");
        assertShown("用户协议", "用户协议:");
        click(screen(login), "gamble_login_account_phone_login_page");
        click(screen(login), "gamble_tv_agreement_private");
        assertShown("隐私协议", "隐私协议:");

        GambleAgreementDialog consent = new GambleAgreementDialog(host.activity).BuildDialog(true, null);
        consent.show();
        TextView content = (TextView) find(consent.getWindow().getDecorView(), "gamble_dialog_content");
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two spans, privacy first and user second, so links[0] and links[1] below are
        // fixed.
        assertEquals(2, links.length);
        assertEquals("隐私协议", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("用户协议", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        // Calling onClick directly has the same effect as tapping the linked words.
        links[0].onClick(content);
        assertShown("隐私协议", "隐私协议:");
        links[1].onClick(content);
        assertShown("用户协议", "用户协议:");
        // The five taps ask for types in the order privacy, user, privacy, privacy, user, so
        // privacy maps to 1 and user to 2.
        assertEquals("[1, 2, 1, 1, 2]", host.server.requests("agreement", "info").stream().map(r -> r.get("type")).toList().toString());
    }

    private static void assertShown(String title, String start) {
        Dialog dialog = dialogWith("gamble_dialog_title");
        View view = dialog.getWindow().getDecorView();
        assertEquals(title, text(view, "gamble_dialog_title"));
        assertTrue(text(view, "gamble_dialog_content"), text(view, "gamble_dialog_content").startsWith(start));
        // Closing the dialog here keeps only one titled dialog on screen for the next dialogWith
        // lookup.
        tapDialog("gamble_dialog_ensure");
    }
}
