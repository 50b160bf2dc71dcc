/*
 * Walks a payment from refusal to success. No order is made before login, without role data, or
 * for a zero amount. A valid order opens TradeActivity, whose WebView loads a URL carrying the
 * encrypted order. Closing the page asks the server to check the order: an unreachable server only
 * gives the close button back, an unpaid order reports failure, and a wallet URL with no app to
 * handle it fails as well. An order the server marks paid reports success, is logged once for the
 * channel, and opens an arrival announcement.
 */
package com.sybevio.app.sdk;

import static example.GameHost.click;
import static example.GameHost.screen;
import static example.GameHost.sslErrorCancels;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fensatia.proxy.GambleSDK;
import com.fensatia.proxy.beans.GamePayParams;
import com.fensatia.proxy.callbacks.IPayListener;
import com.fensatia.proxy.utils.CryptoUtil;
import com.fensatia.proxy.views.GambleActivityH5;
import com.fensatia.proxy.views.TradeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import example.GameHost;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void orderOpensTheSealedPayPageAndTheCheckDecidesBetweenFailureAndSuccess() throws Exception {
        GameHost host = GameHost.start();
        host.init(true);
        List<String> results = new ArrayList<>();
        IPayListener listener = new IPayListener() {
            @Override
            public void onSuccess(String result) {
                results.add(result);
            }

            @Override
            public void onFail(String error) {
                results.add("fail " + error);
            }
        };
        // Called before login with empty params; the check is that no order request reaches the
        // server.
        GambleSDK.getInstance().pay(host.activity, new GamePayParams(), listener);
        assertTrue("no order before login", host.server.requests("pay", "make_order").isEmpty());

        host.register("buyer_001", "Pass1234");
        // Takes the third token after splitting on '=' and spaces, as the user id.
        String userId = host.last().split("[= ]")[2];
        host.channel.pay(host.activity, host.payInfo("6"));
        waitFor("the refusal", () -> host.last().startsWith("payFailed"));
        assertEquals("payFailed order-custom-1 请先提交角色信息", host.last());
        host.channel.submitRoleData(host.activity, host.role("1"));
        int asked = host.heard.size();
        // payInfo("0") gives a zero amount, which is refused before any page opens.
        host.channel.pay(host.activity, host.payInfo("0"));
        waitFor("the refusal", () -> host.heard.size() > asked);
        assertEquals("payFailed order-custom-1 SDK生成订单信息失败:订单金额不正确", host.last());

        host.channel.pay(host.activity, host.payInfo("6"));
        TradeActivity trade = host.open(TradeActivity.class);
        WebView page = (WebView) GameHost.find(screen(trade), "gamble_webView");
        // Both the pay page and the announcement page must cancel on certificate errors and never
        // allow mixed content.
        assertTrue(sslErrorCancels(page));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        // The loaded URL carries the sealed order in "data" and the key id in "protocol_id", which
        // the server uses to decrypt it.
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        JSONObject order = new JSONObject(host.server.decrypt(url.getQueryParameter("data"), url.getQueryParameter("protocol_id")));
        String orderId = order.getString("callback_info");
        assertEquals(userId, order.getString("uid"));
        // payInfo("6") arrives as fee 600, a factor of 100; the later total price of 1200 is
        // announced as 12.
        assertEquals("600", order.getString("fee"));
        assertEquals("wap", order.getString("ct"));
        assertEquals("mot", order.getString("channel"));
        assertEquals("0", order.getString("channel_id"));
        // Recomputes the sign as the MD5 of uid, server id 7 with its name and role r-1001, the
        // order id, notify_url, timestamp and the app key for 2001.
        assertEquals("the server checks the sign with its app key", CryptoUtil.md5(userId + "7七区r-1001" + orderId + order.getString("notify_url")
                + order.getString("timestamp") + host.server.appKeys.get("2001")), order.getString("sign"));
        // Starting and then stopping a server yields an address where nothing listens.
        StandInServer gone = StandInServer.start();
        gone.stop();
        System.setProperty("gamble.server", gone.url());
        click(screen(trade), "gamble_btn_close");
        // Once the check fails, the close button is visible again, so the player can retry.
        waitFor("the failed check to give the close button back", () -> GameHost.find(screen(trade), "gamble_btn_close").getVisibility() == View.VISIBLE);
        System.setProperty("gamble.server", host.server.url());
        int heard = host.heard.size();
        // The second close reaches the real server, which finds the order unpaid.
        click(screen(trade), "gamble_btn_close");
        waitFor("the check", () -> host.heard.size() > heard);
        assertEquals("payFailed order-custom-1 支付失败", host.last());
        assertEquals(orderId, host.server.requests("order", "check_h5").get(0).get("order_id"));
        assertEquals("0", host.server.requests("order", "check_h5").get(0).get("channel_id"));
        assertNull("no announcement for an unpaid order", findAnnouncement(host));
        // With activity checking on, starting an activity that nothing resolves fails, so the
        // wallet URL cannot open.
        shadowOf(host.app).checkActivities(true);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=wx1");
        // Two new messages: the failed check and the failed wallet launch.
        assertEquals("no wallet app is a failure too", heard + 2, host.heard.size());
        shadowOf(host.app).checkActivities(false);

        GamePayParams params = new GamePayParams();
        params.setRoleId("r-1001");
        params.setServerId(7);
        params.setServerName("七区");
        params.setTotalPrice(1200);
        params.setGameOrderID("cp-42");
        GambleSDK.getInstance().pay(host.activity, params, listener);
        TradeActivity paid = host.open(TradeActivity.class);
        String sealed = Uri.parse(shadowOf((WebView) GameHost.find(screen(paid), "gamble_webView")).getLastLoadedUrl()).getQueryParameter("data");
        // Decrypts the order with key id 2001 and marks its callback_info paid, so the next check
        // succeeds.
        host.server.markPaid(new JSONObject(host.server.decrypt(sealed, "2001")).getString("callback_info"));
        ((TradeActivity.GambleJSInterface) shadowOf((WebView) GameHost.find(screen(paid), "gamble_webView")).getJavascriptInterface("Gamble")).backToGame();
        waitFor("the check", () -> !results.isEmpty());
        // The success result is JSON that echoes the game's own order id.
        JSONObject bought = new JSONObject(results.get(0));
        assertEquals("cp-42", bought.getString("gameOrderID"));
        assertEquals("the channel hears of the paid order", 1, ShadowLog.getLogsForTag("Gamble_Common").stream()
                .filter(log -> log.msg.startsWith("上报热云-支付")).count());
        GambleActivityH5 announcement = host.open(GambleActivityH5.class);
        WebView notice = (WebView) GameHost.find(screen(announcement), "gamble_float_webView");
        assertTrue(sslErrorCancels(notice));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, notice.getSettings().getMixedContentMode());
        assertEquals("充值到账", announcement.getIntent().getStringExtra("Title"));
        assertTrue(announcement.getIntent().getStringExtra("Content").endsWith("已到账 12 元"));
    }

    /**
     * Returns the next started activity, or null when there is none or it has no component.
     */
    private static Object findAnnouncement(GameHost host) {
        android.content.Intent next = shadowOf(host.app).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next;
    }
}
