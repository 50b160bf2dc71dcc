/*
 * Follows one registered player through the native account centre: the header and the five grid
 * entries, binding a phone with a code the server sent, unbinding it, opening real-name
 * verification and switching account. Binding and unbinding each finish the centre, so the ball is
 * tapped again for every later step. SdkController's static fields are checked after each change.
 */
package com.fensatia.center.views.account;

import static example.GameHost.click;
import static example.GameHost.find;
import static example.GameHost.floatBallView;
import static example.GameHost.screen;
import static example.GameHost.tapItem;
import static example.GameHost.text;
import static example.GameHost.type;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.fensatia.center.session.SdkController;
import com.fensatia.center.views.other.IdentificationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import example.GameHost;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    @Test
    public void centreShowsTheAccountBindsAndUnbindsAPhoneOpensRealNameAndSwitchesAccount() {
        GameHost host = GameHost.start();
        host.init(true);
        host.register("keeper_01", "Pass1234");
        // The third token after splitting on "=" and spaces is shown later on the ID line.
        String userId = host.last().split("[= ]")[2];
        waitFor("the ball", () -> floatBallView() != null);

        AccountCenter centre = openCentre(host);
        View page = screen(centre);
        assertEquals("账号:keeper_01", text(page, "gamble_tv_account"));
        assertEquals("ID:" + userId, text(page, "gamble_tv_id"));
        // The service text comes from the server, so it is waited for.
        waitFor("the service text", () -> text(page, "gamble_tv_server").equals(host.server.serviceText));
        GridView grid = (GridView) find(page, "gamble_gridview");
        assertEquals(5, grid.getAdapter().getCount());

        tapItem(grid, 1);
        View phone = screen(centre);
        // With no phone bound, entry 1 shows the bind form.
        assertEquals("绑定手机", text(phone, "gamble_btn_bind"));
        click(phone, "gamble_btn_bind");
        // An empty code is refused first, then a typed code sent without a code request.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(phone, "gamble_et_code", "123456");
        click(phone, "gamble_btn_bind");
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
        type(phone, "gamble_phone_number", "13700137000");
        click(phone, "gamble_get_code");
        waitFor("the code", () -> text(phone, "gamble_get_code").startsWith("等待"));
        // The code request for binding carries pos 3; the one for unbinding, below, carries pos 4.
        assertEquals("3", host.server.requests("send_code", "index").get(0).get("pos"));
        type(phone, "gamble_et_code", host.server.lastCode("13700137000"));
        click(phone, "gamble_btn_bind");
        // The centre finishing is the sign that the bind call has returned.
        waitFor("the binding", () -> centre.isFinishing());
        assertEquals("手机绑定成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("13700137000", SdkController.mobile);

        AccountCenter again = openCentre(host);
        tapItem((GridView) find(screen(again), "gamble_gridview"), 1);
        View unbind = screen(again);
        // With a phone bound, the same entry switches to unbinding and shows the number.
        assertEquals("解除绑定", text(unbind, "gamble_btn_bind"));
        assertEquals("13700137000", text(unbind, "gamble_phone_number"));
        click(unbind, "gamble_get_code");
        waitFor("the code", () -> text(unbind, "gamble_get_code").startsWith("等待"));
        assertEquals("4", host.server.requests("send_code", "index").get(1).get("pos"));
        type(unbind, "gamble_et_code", host.server.lastCode("13700137000"));
        click(unbind, "gamble_btn_bind");
        waitFor("the unbinding", () -> again.isFinishing());
        assertEquals("手机解绑成功!", ShadowToast.getTextOfLatestToast());
        assertNull(SdkController.mobile);

        AccountCenter last = openCentre(host);
        GridView entries = (GridView) find(screen(last), "gamble_gridview");
        tapItem(entries, 2);
        IdentificationDialog realName = host.open(IdentificationDialog.class);
        // With a default of false, this passes only when the Adjective extra is present and true.
        assertTrue(realName.getIntent().getBooleanExtra("Adjective", false));
        // Opened from the centre, the real-name screen shows its cancel button.
        assertEquals(View.VISIBLE, find(screen(realName), "gamble_identity_cancel").getVisibility());

        // The last grid entry, index 4, acts as a logout.
        tapItem(entries, 4);
        assertTrue(last.isFinishing());
        assertEquals("logoutSuccess", host.last());
        assertNull(SdkController.userID);
        assertNull("the ball is gone", floatBallView());
    }

    private static AccountCenter openCentre(GameHost host) {
        floatBallView().performClick();
        return host.open(AccountCenter.class);
    }
}
