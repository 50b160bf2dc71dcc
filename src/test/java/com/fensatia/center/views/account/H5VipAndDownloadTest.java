/*
 * Drives the H5 bridge's buyVip and downloadAPK from a logged-in player's H5 centre. A card with
 * vip 0 still makes one make_order request. A card with vip 3 opens TradeVipCardActivity with a
 * sealed order, whose fee and sign are checked. downloadAPK asks first and queues a
 * DownloadManager request only when confirmed.
 */
package com.fensatia.center.views.account;

import static example.GameHost.click;
import static example.GameHost.dialogWith;
import static example.GameHost.find;
import static example.GameHost.floatBallView;
import static example.GameHost.screen;
import static example.GameHost.tapDialog;
import static example.GameHost.tapItem;
import static example.GameHost.text;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.GridView;

import com.fensatia.center.utils.CryptoUtil;
import com.fensatia.center.views.other.TradeVipCardActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import example.GameHost;

@RunWith(RobolectricTestRunner.class)
public class H5VipAndDownloadTest {

    @Test
    public void bridgeBuysAVipCardOnItsPayPageAndDownloadsAGameOnlyWhenConfirmed() throws Exception {
        GameHost host = GameHost.start();
        host.init(true);
        host.register("vipfan_01", "Pass1234");
        String userId = host.last().split("[= ]")[2];
        waitFor("the ball", () -> floatBallView() != null);
        floatBallView().performClick();
        tapItem((GridView) find(screen(host.open(AccountCenter.class)), "gamble_gridview"), 0);
        WebView page = (WebView) find(screen(host.open(AccountCenterH5.class)), "gamble_float_webView");
        AccountCenterH5.GambleJSInterface bridge = (AccountCenterH5.GambleJSInterface) shadowOf(page).getJavascriptInterface("GambleCommonAndroidBridge");

        bridge.buyVip("{\"vip\":0,\"id\":\"card-0\"}");
        // This count makes the vip 3 order the second request, at index 1, below.
        waitFor("the refusal", () -> host.server.requests("pay", "make_order").size() == 1);
        bridge.buyVip("{\"vip\":3,\"id\":\"card-3\"}");
        TradeVipCardActivity vip = host.open(TradeVipCardActivity.class);
        Uri url = Uri.parse(shadowOf((WebView) find(screen(vip), "gamble_webView")).getLastLoadedUrl());
        JSONObject order = new JSONObject(host.server.decrypt(url.getQueryParameter("data"), url.getQueryParameter("protocol_id")));
        assertEquals("1", order.getString("isVipActivities"));
        assertEquals(userId, order.getString("uid"));
        assertEquals("300", order.getString("fee"));
        // The callback_info sent to the server is the card id, card-3.
        assertEquals(host.server.requests("pay", "make_order").get(1).get("callback_info"), "card-3");
        // The sign is the MD5 of uid, the literal 999Vip3999, callback_info, notify_url, timestamp
        // and the app key held for protocol 2001, joined in that order with no separators.
        assertEquals(CryptoUtil.md5(userId + "999Vip3999" + order.getString("callback_info") + order.getString("notify_url")
                + order.getString("timestamp") + host.server.appKeys.get("2001")), order.getString("sign"));
        // The close button finishes the pay page.
        click(screen(vip), "gamble_btn_close");
        assertTrue(vip.isFinishing());

        // Reads from the app's own DownloadManager, so requests queued by the bridge are counted
        // here.
        ShadowDownloadManager downloads = shadowOf(host.app.getSystemService(DownloadManager.class));
        String game = "{\"id\":\"77\",\"gamename\":\"星际远征\",\"gameurl\":\"https://cdn.game.example/star-77.apk\"}";
        bridge.downloadAPK(game);
        assertEquals("是否下载: 星际远征 ?", text(dialogWith("gamble_dialog_cancel").getWindow().getDecorView(), "gamble_dialog_content"));
        tapDialog("gamble_dialog_cancel");
        assertEquals("refused: nothing downloads", 0, downloads.getRequestCount());
        // The bridge can be called again after a refusal to bring up a second prompt.
        bridge.downloadAPK(game);
        tapDialog("gamble_dialog_ensure");
        assertEquals(1, downloads.getRequestCount());
        assertEquals("https://cdn.game.example/star-77.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
        // The title is the id, a hyphen and the gamename; the request URI is the gameurl
        // unchanged.
        assertEquals("77-星际远征", shadowOf(downloads.getRequest(0)).getTitle().toString());
    }
}
