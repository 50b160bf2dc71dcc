/*
 * Drives a host game through init, resume, registration, pause, resume again and a tap on the
 * floating ball. It checks that the ball exists only after login and uses the plain
 * gamble_float_ball drawable. It also checks that the ball is hidden while the game is paused and
 * that tapping it opens the account centre outside red bag mode.
 */
package com.fensatia.center.service;

import static example.GameHost.floatBallView;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.fensatia.center.views.account.AccountCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.GameHost;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    @Test
    public void ballAppearsAfterLoginHidesOnPauseReturnsOnResumeAndOpensTheCentre() {
        GameHost host = GameHost.start();
        host.init(true);
        host.channel.onResume(host.activity);
        // onResume alone, before any login, must not add the ball.
        assertNull("no ball before login", floatBallView());

        host.register("baller_01", "Pass1234");
        waitFor("the ball", () -> floatBallView() != null);
        ImageView ball = floatBallView();
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(host.app.getResources().getIdentifier("gamble_float_ball", "drawable", host.app.getPackageName()),
                shadowOf(ball.getDrawable()).getCreatedFromResId());

        host.channel.onPause(host.activity);
        assertEquals(View.GONE, ball.getVisibility());
        host.channel.onResume(host.activity);
        assertEquals(View.VISIBLE, floatBallView().getVisibility());

        floatBallView().performClick();
        AccountCenter centre = host.open(AccountCenter.class);
        // With a default of true, this passes only when the extra is present and set to false.
        assertFalse(centre.getIntent().getBooleanExtra("IsRedBagMode", true));
    }
}
