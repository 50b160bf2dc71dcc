/*
 * Tests PublicFcmSDK against the local server, the certification view, a server that returns HTML,
 * and a stopped server. The SDK answers each call on its own thread, and the listener turns every
 * answer into one string. next() waits for the entry a call adds and returns it. The sequence
 * covers a login update, user info before and after certification, a refused and then an accepted
 * ID, a logout update, and the view's URL and both exits. It then repeats calls with a wrong key,
 * with unparseable replies and with no server, checking the failure each one gives.
 */
package com.sybevio.fcm.sdk;

import static example.GameHost.subResource;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import example.GameHost;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    /**
     * Synchronized because the SDK's thread adds entries while the test thread reads them.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Each callback joins its arguments with spaces, so an empty birthday gives a double space, as
     * in "info true  ok".
     */
    private final PublicFcmSDK.PublicFcmSDKListener listener = new PublicFcmSDK.PublicFcmSDKListener() {
        @Override
        public void onUserDataUpdate(String type, boolean isSuccess, String backMessage) {
            heard.add("update " + type + " " + isSuccess + " " + backMessage);
        }

        @Override
        public void onUserCertificationResult(boolean isSuccess, String backMessage) {
            heard.add("certification " + isSuccess + " " + backMessage);
        }

        @Override
        public void onUserInfo(boolean isSuccess, String birthday, String msg) {
            heard.add("info " + isSuccess + " " + birthday + " " + msg);
        }

        @Override
        public void onUserCertificationViewResult(boolean isSuccess, String backParams) {
            heard.add("view " + isSuccess + " " + backParams);
        }
    };

    @Test
    public void everyCallCarriesTheServersAnswerAndTheViewReportsItsExit() throws Exception {
        GameHost host = GameHost.start();
        StandInServer server = host.server;
        // Strips a trailing slash so that base + "/font/..." does not produce a double slash.
        String base = server.url().replaceAll("/$", "");
        Activity game = host.activity;
        PublicFcmSDK fcm = PublicFcmSDK.getInstance();
        fcm.init(game, base, "demo", "demo-fcm-key", listener);

        assertEquals("update login true 上报成功", next(() -> fcm.updateUserData(game, "player-9", PublicFcmSDK.FcmSDKUserType.LOGIN)));
        assertEquals("info true  ok", next(() -> fcm.getUserInfo(game, "player-9")));
        // The first ID number is refused; the second, which differs only in its last character, is
        // accepted, and afterwards info returns the birthday 19491231.
        assertEquals("certification false 实名信息不正确", next(() -> fcm.setUserCertification(game, "player-9", "赵六", "110105194912310021")));
        assertEquals("certification true 认证成功", next(() -> fcm.setUserCertification(game, "player-9", "赵六", "11010519491231002X")));
        assertEquals("info true 19491231 ok", next(() -> fcm.getUserInfo(game, "player-9")));
        assertEquals("update logout true 上报成功", next(() -> fcm.updateUserData(game, "player-9", PublicFcmSDK.FcmSDKUserType.LOGOUT)));
        // The first request under /api/ is the first update, which shows the path layout and the
        // device id field.
        Map<String, String> update = server.requests.stream().filter(r -> r.get("_path").startsWith("/api/")).findFirst().get();
        assertEquals("/api/v2/demo/update", update.get("_path"));
        assertTrue("the device id goes along", !update.get("di").isEmpty());

        fcm.openUserCertificationView(game, "player-9", true);
        // The view URL is built from the base, the player id as oid, the key and the isCanClose
        // flag.
        assertEquals(base + "/font/index.html?oid=player-9&key=demo-fcm-key&isCanClose=true", exitView(host, "cid_success"));
        // A cid_success exit reports true with empty parameters.
        assertEquals("view true ", heard.get(heard.size() - 1));
        fcm.openUserCertificationView(game, "player-9", false);
        assertTrue(exitView(host, "close").endsWith("&isCanClose=false"));
        assertEquals("view false 取消认证", heard.get(heard.size() - 1));

        // A re-init replaces the key, so the server refuses the following calls.
        fcm.init(game, base, "demo", "wrong-key", listener);
        assertEquals("info false  key错误", next(() -> fcm.getUserInfo(game, "player-9")));
        // updateUserData also accepts the type as a plain string.
        assertEquals("update login false key错误", next(() -> fcm.updateUserData(game, "player-9", "login")));

        // Listens on loopback; port 0 picks a free port. Every path answers with HTML, so JSON
        // parsing fails.
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        portal.createContext("/", exchange -> {
            byte[] page = "<html>captive portal</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        portal.start();
        fcm.init(game, "http://127.0.0.1:" + portal.getAddress().getPort(), "demo", "demo-fcm-key", listener);
        assertTrue(next(() -> fcm.getUserInfo(game, "player-9")).startsWith("info false  回调解析错误！org.json.JSONException"));
        assertTrue(next(() -> fcm.updateUserData(game, "player-9", "login")).startsWith("update login false "));
        portal.stop(0);

        // With the server stopped, the calls fail at the request itself instead of at parsing.
        server.stop();
        fcm.init(game, base, "demo", "demo-fcm-key", listener);
        assertTrue(next(() -> fcm.getUserInfo(game, "player-9")).startsWith("info false  获取用户信息请求错误错误！"));
        assertTrue(next(() -> fcm.setUserCertification(game, "player-9", "赵六", "11010519491231002X")).startsWith("certification false "));
    }

    /** Runs the call and returns what the listener hears next; the SDK answers on its own thread. */
    private String next(Runnable call) {
        // Remembers the size before the call; the entry at that index is the call's answer even if
        // more arrive later.
        int before = heard.size();
        call.run();
        waitFor("the answer", () -> heard.size() > before);
        return heard.get(before);
    }

    /** Opens the certification view the SDK started, and has its page leave through sdk://exit; returns the page's URL. */
    private static String exitView(GameHost host, String type) {
        PublicFcmSDKUserCertificationView view = host.open(PublicFcmSDKUserCertificationView.class);
        // The WebView is the first child of the first child of the content view.
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        // A failed sub-resource such as an image must not close the view.
        shadowOf(page).getWebViewClient().onReceivedError(page, subResource(), null);
        assertFalse("a failed image keeps the page", view.isFinishing());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sdk://exit?type=" + type);
        assertTrue(view.isFinishing());
        return url;
    }
}
