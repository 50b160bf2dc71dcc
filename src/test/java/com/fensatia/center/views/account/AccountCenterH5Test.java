/*
 * Opens the H5 centre from the first grid entry. It then checks, in order, the sealed user
 * parameters in the page URL, and the WebViewClient's rules for navigation, load errors and SSL.
 * Last, it checks each bridge method registered under GambleCommonAndroidBridge. The bridge
 * methods are called straight from the test thread, so effects that show up late are waited for
 * rather than asserted.
 */
package com.fensatia.center.views.account;

import static example.GameHost.dialogWith;
import static example.GameHost.find;
import static example.GameHost.floatBallView;
import static example.GameHost.screen;
import static example.GameHost.sslErrorCancels;
import static example.GameHost.subResource;
import static example.GameHost.tapItem;
import static example.GameHost.text;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.fensatia.center.session.SdkController;
import com.fensatia.center.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import example.GameHost;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterH5Test {

    @Test
    public void h5CentreGetsTheSealedUserAndItsBridgeCallsReachTheSdk() throws Exception {
        GameHost host = GameHost.start();
        host.init(true);
        host.register("webber_01", "Pass1234");
        // The third token after splitting on "=" and spaces is taken as the user ID that
        // registration reported.
        String userId = host.last().split("[= ]")[2];
        waitFor("the ball", () -> floatBallView() != null);

        AccountCenterH5 h5 = openFromCentre(host);
        Uri url = Uri.parse(shadowOf(webView(h5)).getLastLoadedUrl());
        JSONObject user = new JSONObject(host.server.decrypt(url.getQueryParameter("data"), url.getQueryParameter("protocol_id")));
        assertEquals("webber_01", user.getString("UserName"));
        assertEquals(userId, user.getString("UserID"));
        assertEquals("Pass1234", user.getString("UserPassword"));
        // The value is a string, not a boolean; it is "false" because red bag mode is off for this
        // game.
        assertEquals("false", user.getString("ToRedBagPage"));
        // CommonParams holds nested JSON text, so it is parsed a second time.
        assertEquals("101", new JSONObject(user.getString("CommonParams")).getString("game_id"));

        WebViewClient client = shadowOf(webView(h5)).getWebViewClient();
        // A URL on the same origin stays in the view. Another origin returns true and goes to an
        // outside activity, with the URL as its data.
        assertFalse(client.shouldOverrideUrlLoading(webView(h5), "https://account.example/vip"));
        assertTrue("another origin leaves the bridged view", client.shouldOverrideUrlLoading(webView(h5), "https://elsewhere.example/"));
        assertEquals("https://elsewhere.example/", shadowOf(host.app).getNextStartedActivity().getDataString());
        // subResource stands for a request that is not for the main frame; its error must leave
        // loadData unused.
        client.onReceivedError(webView(h5), subResource(), null);
        assertNull("a failed image keeps the page", shadowOf(webView(h5)).getLastLoadData());
        assertTrue(sslErrorCancels(webView(h5)));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(h5).getSettings().getMixedContentMode());

        AccountCenterH5.GambleJSInterface bridge = bridge(h5);
        // toastTips takes a JSON object with msg, while showTips takes plain text. The toast
        // appears only after a wait, but the dialog can be read at once.
        bridge.toastTips("{\"msg\":\"密码修改成功\"}");
        waitFor("the toast", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        bridge.showTips("请先绑定手机");
        assertEquals("请先绑定手机", text(dialogWith("gamble_dialog_content").getWindow().getDecorView(), "gamble_dialog_content"));
        // The toast text is built around the label, as 复制 + label + 成功!.
        bridge.copyStr("{\"label\":\"邀请码\",\"msg\":\"INV-2024\"}");
        waitFor("the copy", () -> "复制邀请码成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("INV-2024", host.app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        // One call updates the mobile number, the password kept as accessToken and the identify
        // status. It also rewrites the saved ACCOUNT map entry for this user with the new
        // password.
        bridge.updateUserInfo("{\"phone\":\"13600136000\",\"password\":\"NewPass99\",\"identify\":1}");
        assertEquals("13600136000", SdkController.mobile);
        assertEquals("NewPass99", SdkController.accessToken);
        assertEquals(1, SdkController.identifyStatus);
        assertEquals("{\"webber_01\":\"NewPass99\"}", PreferenceUtil.getString(host.app, "ACCOUNT"));

        // closeFloatBall finishes the H5 page itself.
        bridge.closeFloatBall();
        assertTrue(h5.isFinishing());

        AccountCenterH5 again = openFromCentre(host);
        // A fresh page is opened, because the first one has already finished.
        bridge(again).logout();
        waitFor("the logout", () -> again.isFinishing());
        assertEquals("logoutSuccess", host.last());
        // one at init, one from each centre opened, one from the logout
        waitFor("the red bag check", () -> host.server.requests("red_packet", "is_state").size() == 4);
    }

    private static AccountCenterH5 openFromCentre(GameHost host) {
        floatBallView().performClick();
        AccountCenter centre = host.open(AccountCenter.class);
        tapItem((GridView) find(screen(centre), "gamble_gridview"), 0);
        return host.open(AccountCenterH5.class);
    }

    private static WebView webView(AccountCenterH5 h5) {
        return (WebView) find(screen(h5), "gamble_float_webView");
    }

    private static AccountCenterH5.GambleJSInterface bridge(AccountCenterH5 h5) {
        return (AccountCenterH5.GambleJSInterface) shadowOf(webView(h5)).getJavascriptInterface("GambleCommonAndroidBridge");
    }
}
