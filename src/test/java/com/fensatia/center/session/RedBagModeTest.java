/*
 * Walks red bag mode end to end. With the server reporting redPacketState "1" but the game config
 * false, the mode stays off. After the config flag is set through reflection and the player logs
 * in again, the ball, the centre's balance line and its grid switch to red bag versions. It then
 * checks the register bonus dialog and the withdraw dialog's amount rules. Last, it shows that
 * server state "0" alone turns the mode off again.
 */
package com.fensatia.center.session;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fensatia.center.beans.RedBagWithdrawBean;
import com.fensatia.center.utils.AppConfig;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.views.account.AccountCenter;
import com.fensatia.center.views.account.AccountCenterH5;
import com.fensatia.center.views.other.GambleWithdrawDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import example.GameHost;

@RunWith(RobolectricTestRunner.class)
public class RedBagModeTest {

    @Test
    public void redBagModeNeedsTheConfigAndTheServerThenSwapsTheBallAndOpensTheRedBagPage() throws Exception {
        GameHost host = GameHost.start();
        host.server.redPacketState = "1";
        host.init(true);
        host.register("plain_001", "Pass1234");
        waitFor("the ball", () -> floatBallView() != null);
        // Server state "1" alone is not enough; the config flag is needed as well.
        assertFalse("the config says false", SdkController.isRedBagMode);
        assertEquals(drawable(host, "gamble_float_ball"), shadowOf(floatBallView().getDrawable()).getCreatedFromResId());
        host.channel.logout(host.activity);

        // Set on the Properties object that AppConfig holds, so the next login sees the flag.
        gameConfig().setProperty("Gamble_RedBagMode", "true");
        host.loginAgain("red bag on");
        waitFor("the ball", () -> floatBallView() != null);
        assertTrue(SdkController.isRedBagMode);
        assertEquals(drawable(host, "gamble_float_ball_redbag"), shadowOf(floatBallView().getDrawable()).getCreatedFromResId());

        // Set before the centre opens, so that the balance line shows this amount.
        host.server.walletMoney = "8.00";
        floatBallView().performClick();
        AccountCenter centre = host.open(AccountCenter.class);
        View balance = find(screen(centre), "gamble_iv_platform_balance");
        waitFor("the balance", () -> balance.getVisibility() == View.VISIBLE
                && text(screen(centre), "gamble_iv_platform_balance").equals("我的奖金: 8.00 红包"));
        GridView grid = (GridView) find(screen(centre), "gamble_gridview");
        // Six entries here, against five in the plain centre, with the red bag centre first.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("红包中心", grid.getAdapter().getItem(0));
        tapItem(grid, 0);
        assertEquals("true", sealedUser(host, host.open(AccountCenterH5.class)).getString("ToRedBagPage"));

        // Submitting role data brings up the register bonus dialog, whose text is the server's
        // registerBonus.
        host.channel.submitRoleData(host.activity, host.role("2"));
        assertEquals(host.server.registerBonus, text(dialogWith("gamble_iv_redbag_content").getWindow().getDecorView(), "gamble_iv_redbag_content"));
        tapDialog("gamble_btn_redbag_bonus_get");
        assertEquals("true", sealedUser(host, host.open(AccountCenterH5.class)).getString("ToRedBagPage"));

        List<String> chosen = new ArrayList<>();
        RedBagWithdrawBean choices = GSONUtil.convertToModel("{\"exchange\":\"[5,10,20]\",\"limit\":\"满5元可提现\"}", RedBagWithdrawBean.class);
        // The balance is 10 and the choices are 5, 10 and 20; chosen::add receives the picked
        // amount as a string.
        GambleWithdrawDialog withdraw = new GambleWithdrawDialog(host.activity, 10, choices, chosen::add);
        withdraw.show();
        RadioGroup amounts = (RadioGroup) find(withdraw.getWindow().getDecorView(), "gamble_redbag_radio_group");
        assertEquals(3, amounts.getChildCount());
        assertEquals("20红包", ((RadioButton) amounts.getChildAt(2)).getText().toString());
        // 20 exceeds the balance of 10, so its button is drawn grey and a click on it only toasts
        // a refusal.
        assertEquals("more than the balance is grey", Color.GRAY, ((RadioButton) amounts.getChildAt(2)).getCurrentTextColor());
        assertEquals("满5元可提现", text(withdraw.getWindow().getDecorView(), "gamble_redbag_withdraw_limit"));
        amounts.getChildAt(2).performClick();
        assertEquals("20 is more than the balance", "您的可领取金额未达要求!", ShadowToast.getTextOfLatestToast());
        // Cleared so that the following null check sees only what the click on 10 produces.
        ShadowToast.reset();
        amounts.getChildAt(1).performClick();
        assertNull("10 is within it", ShadowToast.getTextOfLatestToast());
        click(withdraw.getWindow().getDecorView(), "gamble_dialog_ensure");
        // The 10 picked reaches the listener as "1000", the amount times 100.
        assertEquals("1000", chosen.get(0));
        assertFalse(withdraw.isShowing());

        // Only the server state changes here; the config flag set above is still true.
        host.server.redPacketState = "0";
        floatBallView().performClick();
        AccountCenter again = host.open(AccountCenter.class);
        GridView entries = (GridView) find(screen(again), "gamble_gridview");
        // Waited on rather than asserted, because the grid reaches five entries only some time
        // after the centre opens.
        waitFor("red bag mode off", () -> entries.getAdapter().getCount() == 5);
        assertEquals(View.GONE, find(screen(again), "gamble_iv_platform_balance").getVisibility());
        waitFor("the plain ball", () -> shadowOf(floatBallView().getDrawable()).getCreatedFromResId() == drawable(host, "gamble_float_ball"));
    }

    /**
     * Returns a drawable's resource ID in the app package, the same form that getCreatedFromResId
     * reports, so ball images compare as ints.
     */
    private static int drawable(GameHost host, String name) {
        return host.app.getResources().getIdentifier(name, "drawable", host.app.getPackageName());
    }

    /**
     * Takes the last URL loaded into the H5 web view and decrypts its data parameter with the key
     * picked by protocol_id, giving the user JSON the page received.
     */
    private static JSONObject sealedUser(GameHost host, AccountCenterH5 h5) throws Exception {
        Uri url = Uri.parse(shadowOf((WebView) find(screen(h5), "gamble_float_webView")).getLastLoadedUrl());
        return new JSONObject(host.server.decrypt(url.getQueryParameter("data"), url.getQueryParameter("protocol_id")));
    }

    /** A game that turns red bag mode on in its gamble_config.properties. */
    private static Properties gameConfig() throws Exception {
        // Reading the static field with a null target returns the instance AppConfig uses, so
        // setProperty on it changes later lookups.
        Field config = AppConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        return (Properties) config.get(null);
    }
}
