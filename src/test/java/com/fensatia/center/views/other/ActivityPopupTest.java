/*
 * Checks the activity popup shown after login and the record it keeps in the SHOW_ACTIVITY
 * preference. The server is set to offer one activity. Closing the popup with "true" keeps doShow
 * set, while closing with "false" stores doShow false with the time, and the popup then stays away
 * until that time is more than a day old. close opens the popup, checks its WebView and answers
 * through the page's JavaScript bridge.
 */
package com.fensatia.center.views.other;

import static example.GameHost.find;
import static example.GameHost.screen;
import static example.GameHost.sslErrorCancels;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fensatia.center.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.GameHost;

@RunWith(RobolectricTestRunner.class)
public class ActivityPopupTest {

    @Test
    public void popupOpensAfterLoginAndStaysAwayForADayWhenClosedForToday() throws Exception {
        GameHost host = GameHost.start();
        host.server.pushTitle = "周末活动";
        host.server.pushContent = "登录即送钻石";
        host.server.pushNum = 1;
        host.init(true);

        host.register("popup_001", "Pass1234");
        close(host, "true");
        assertTrue(new JSONObject(PreferenceUtil.getString(host.app, "SHOW_ACTIVITY")).getBoolean("doShow"));

        host.loginAgain("shown again");
        // Taken before closing, so the stored time must be at or after it.
        long closedAt = System.currentTimeMillis();
        close(host, "false");
        JSONObject record = new JSONObject(PreferenceUtil.getString(host.app, "SHOW_ACTIVITY"));
        assertFalse(record.getBoolean("doShow"));
        assertTrue(record.getLong("time") >= closedAt);

        host.loginAgain("within a day");
        // The popup appears after a delay; waiting 2.5 seconds lets any popup start before the
        // started activities are inspected.
        long until = System.currentTimeMillis() + 2500;
        waitFor("the popup's delay", () -> System.currentTimeMillis() > until);
        // Drains every started activity and checks that none is the popup.
        for (Intent started; (started = shadowOf(host.app).getNextStartedActivity()) != null; ) {
            assertFalse("no popup within 24 h", String.valueOf(started.getComponent()).contains("GambleActivityH5"));
        }

        // Backdates the record by 25 hours, or 90,000,000 ms, so more than a day has passed and
        // the popup must show again.
        record.put("time", System.currentTimeMillis() - 25L * 60 * 60 * 1000);
        PreferenceUtil.putString(host.app, "SHOW_ACTIVITY", record.toString());
        host.loginAgain("a day later");
        close(host, "false");
    }

    private static void close(GameHost host, String show) {
        GambleActivityH5 popup = host.open(GambleActivityH5.class);
        WebView page = (WebView) find(screen(popup), "gamble_float_webView");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://web.activity-center.example/activity.html?platform=android"));
        // The page must cancel on SSL errors and refuse mixed content.
        assertTrue(sslErrorCancels(page));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        ((GambleActivityH5.GambleJSInterface) shadowOf(page).getJavascriptInterface("GambleActivityAndroidBridge")).close(show);
        assertTrue(popup.isFinishing());
    }
}
