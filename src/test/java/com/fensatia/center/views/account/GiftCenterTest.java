/*
 * Opens the gift entry, grid index 3, and checks both tabs, all gifts and the player's own,
 * through a claim, a repeat claim and copying a claimed code. It then stops the server to reach
 * the reload view. A new server is started at the URL given in the gamble.server system property,
 * and the list is reloaded.
 */
package com.fensatia.center.views.account;

import static example.GameHost.click;
import static example.GameHost.find;
import static example.GameHost.floatBallView;
import static example.GameHost.screen;
import static example.GameHost.tapItem;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.fensatia.center.adapter.GiftUseItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import example.GameHost;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GiftCenterTest {

    @Test
    public void giftsAreListedClaimedOnceCopiedAndReloadedAfterAFailure() throws Exception {
        GameHost host = GameHost.start();
        host.init(true);
        host.register("gifted_01", "Pass1234");
        waitFor("the ball", () -> floatBallView() != null);
        floatBallView().performClick();
        AccountCenter centre = host.open(AccountCenter.class);
        tapItem((GridView) find(screen(centre), "gamble_gridview"), 3);
        View page = screen(centre);
        ListView list = (ListView) find(page, "gamble_gift_list");
        waitFor("the gift list", () -> list.getVisibility() == View.VISIBLE);
        // The server starts with two gifts, and none of them belong to the player yet.
        assertEquals(2, list.getAdapter().getCount());
        click(page, "gamble_gift_mine");
        waitFor("none of mine yet", () -> find(page, "gamble_ll_no_data").getVisibility() == View.VISIBLE);
        click(page, "gamble_gift_all");
        waitFor("the gift list", () -> list.getVisibility() == View.VISIBLE);

        claimFirst(list);
        waitFor("the claim", () -> "领取成功,请查收!".equals(ShadowToast.getTextOfLatestToast()));
        // Each claim, whether it succeeds or is refused, reloads the list.
        waitFor("the reload", () -> list.getVisibility() == View.VISIBLE);
        claimFirst(list);
        waitFor("the refusal", () -> "领取失败:已经领取过了".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the reload", () -> list.getVisibility() == View.VISIBLE);

        click(page, "gamble_gift_mine");
        // The adapter type tells the own-gifts list from the all-gifts list, since both use the
        // same ListView.
        waitFor("my gifts", () -> list.getVisibility() == View.VISIBLE && list.getAdapter() instanceof GiftUseItemAdapter);
        assertEquals(1, list.getAdapter().getCount());
        // In the own tab, the item button copies the gift code instead of claiming.
        claimFirst(list);
        String copied = host.app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.matches("CDK[0-9A-F]{10}"));
        assertEquals("复制礼包码成功!", ShadowToast.getTextOfLatestToast());

        host.server.stop();
        click(page, "gamble_gift_all");
        // With no server, the list is hidden and the reload view is shown in its place.
        waitFor("the reload view", () -> find(page, "gamble_ll_reloading").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        StandInServer back = StandInServer.start();
        // Later requests reach the new server through this property.
        System.setProperty("gamble.server", back.url());
        click(page, "gamble_ll_reloading");
        waitFor("the gift list", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getCount());
        // With the gifts emptied, the all tab shows the no-data view.
        back.gifts.clear();
        click(page, "gamble_gift_all");
        waitFor("no gifts left", () -> find(page, "gamble_ll_no_data").getVisibility() == View.VISIBLE);
        back.stop();
    }

    private static void claimFirst(ListView list) {
        // Builds a fresh row view for item 0 through the adapter, rather than using the row on
        // screen, and clicks its button.
        find(list.getAdapter().getView(0, null, list), "gamble_gift_item_btn").performClick();
    }
}
