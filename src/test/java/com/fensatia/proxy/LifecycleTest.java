/*
 * Checks that the channel passes lifecycle and result callbacks on without disturbing a logged-in
 * session. After a registration, the float ball hides on pause and shows on resume. A permission
 * answer and a later activity result both reach PermissionHelper callbacks. After stop, destroy
 * and application termination, the user id is still set and the game has heard nothing new.
 */
package com.fensatia.proxy;

import static example.GameHost.floatBallView;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;

import com.fensatia.center.session.SdkController;
import com.fensatia.proxy.utils.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import example.GameHost;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void lifecycleAndResultsReachTheChannelAndLeaveTheSessionAlone() {
        GameHost host = GameHost.start();
        host.init(true);
        host.register("cycler_01", "Pass1234");
        waitFor("the ball", () -> floatBallView() != null);
        // Count of answers heard so far; the end of the test checks that none are added.
        int heard = host.heard.size();

        host.channel.onStart(host.activity);
        host.channel.onRestart(host.activity);
        host.channel.onNewIntent(host.activity, new Intent());
        host.channel.onConfigurationChanged(new Configuration());
        host.channel.onWindowFocusChanged(true);
        host.channel.onPause(host.activity);
        assertEquals(View.GONE, floatBallView().getVisibility());
        host.channel.onResume(host.activity);
        assertEquals(View.VISIBLE, floatBallView().getVisibility());

        List<String> answers = new ArrayList<>();
        PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                answers.add("granted");
            }

            @Override
            public void onDenied() {
                answers.add("denied");
            }
        };
        // CAMERA is requested through PermissionHelper, and the request the activity made is
        // answered below through the channel with its own request code.
        PermissionHelper.getInstance().requestPermissions(Arrays.asList(Manifest.permission.CAMERA));
        PermissionHelper.getInstance().addCallback(callback);
        PermissionHelper.getInstance().checkPermissions(host.activity, false);
        ShadowActivity.PermissionsRequest asked = shadowOf(host.activity).getLastRequestedPermission();
        // Granting in the answer sends granted to the callback.
        host.channel.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The callback is added again before the settings result; the re-check after that result
        // answers denied, because CAMERA was only granted in the answer, not to the app.
        PermissionHelper.getInstance().addCallback(callback);
        host.channel.onActivityResult(PermissionHelper.REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals("the answer, then the re-check after settings", Arrays.asList("granted", "denied"), answers);

        host.channel.onStop(host.activity);
        host.channel.onDestroy(host.activity);
        GambleSDK.getInstance().onApplicationConfigurationChanged(host.app, new Configuration());
        GambleSDK.getInstance().onApplicationTerminate(host.app);
        // The session's user id survives stop, destroy and termination.
        assertNotNull(SdkController.userID);
        assertEquals(heard, host.heard.size());
    }
}
