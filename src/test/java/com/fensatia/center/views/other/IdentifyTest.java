/*
 * Checks the real-name screen opened by doIdentify and the identity it hands back. The listener
 * appends each success as given and each failure prefixed with "fail ", so results keeps answers
 * in call order and indexes 0, 1 and 2 follow the three doIdentify calls. After the screen
 * succeeds, a second call in the same session and a call after logging in again both answer at
 * once from what was stored, without opening the screen.
 */
package com.fensatia.center.views.other;

import static example.GameHost.click;
import static example.GameHost.find;
import static example.GameHost.screen;
import static example.GameHost.type;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.fensatia.center.views.login.LoginDialog;
import com.fensatia.proxy.GambleSDK;
import com.fensatia.proxy.callbacks.IIdentificationListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import example.GameHost;

@RunWith(RobolectricTestRunner.class)
public class IdentifyTest {
    /**
     * Shared by the listener and the test body, and fresh for each test instance.
     */
    private final List<String> results = new ArrayList<>();
    private final IIdentificationListener listener = new IIdentificationListener() {
        @Override
        public void onSuccess(String result) {
            results.add(result);
        }

        @Override
        public void onFail(String error) {
            results.add("fail " + error);
        }
    };

    @Test
    public void realNameScreenChecksItsFieldsAndAnIdentifiedAccountAnswersAtOnce() throws Exception {
        GameHost host = GameHost.start();
        host.init(true);
        host.register("sage_0001", "Pass1234");

        GambleSDK.getInstance().doIdentify(listener);
        IdentificationDialog screen = host.open(IdentificationDialog.class);
        View page = screen(screen);
        // The cancel button is hidden, so the screen can only be left by identifying.
        assertEquals("no way around it", View.GONE, find(page, "gamble_identity_cancel").getVisibility());
        click(page, "gamble_identity_ensure");
        // Each tap on ensure checks the fields in order (name, then whether a number is present,
        // then the number's form) and stops with a toast at the first failure.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(page, "gamble_identity_real_name", "李四");
        click(page, "gamble_identity_ensure");
        assertEquals("身份证号不能为空", ShadowToast.getTextOfLatestToast());
        type(page, "gamble_identity_number", "110105199003070010");
        click(page, "gamble_identity_ensure");
        assertEquals("身份证号不正确", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts reached the server.
        assertTrue(host.server.requests("user", "real_name").isEmpty());

        type(page, "gamble_identity_number", "110105199003070017");
        click(page, "gamble_identity_ensure");
        waitFor("the answer", () -> !results.isEmpty());
        JSONObject identity = new JSONObject(results.get(0));
        assertEquals("李四", identity.getString("idCard_name"));
        assertEquals("110105199003070017", identity.getString("idCard_id"));
        // The birthday comes from the number's eighth to fifteenth characters, so 19900307 gives
        // 1990-03-07.
        assertEquals("1990-03-07", identity.getString("birthday"));
        // Age is checked against a floor so the test stays true as time passes.
        assertTrue(identity.getInt("age") >= 36);
        assertTrue(screen.isFinishing());
        GambleSDK.getInstance().doIdentify(listener);
        // The second answer is identical and comes without the screen.
        assertEquals("same session, same identity", identity.toString(), new JSONObject(results.get(1)).toString());

        host.channel.logout(host.activity);
        host.channel.login(host.activity, "identified");
        // The saved account logs straight in from the login screen.
        click(screen(host.open(LoginDialog.class)), "gamble_login_account_login");
        waitFor("the login", () -> host.last().endsWith("custom=identified"));
        GambleSDK.getInstance().doIdentify(listener);
        JSONObject stored = new JSONObject(results.get(2));
        assertEquals("110105199003070017", stored.getString("idCard_id"));
        assertEquals("1990-03-07", stored.getString("birthday"));
        // The stored identity answered without starting any activity.
        assertNull("no screen this time", shadowOf(host.app).getNextStartedActivity());
    }
}
