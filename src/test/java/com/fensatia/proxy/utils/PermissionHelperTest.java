/*
 * Checks that PermissionHelper asks only for the wanted permissions that are missing and tells
 * each waiting callback the outcome exactly once. Before each test, setUp registers the two wanted
 * permissions and one callback that records what it hears. Each test then drives the helper
 * through checkPermissions, onRequestPermissionsResult or onActivityResult and compares the
 * recorded list with the expected one. Every step reaches the helper through getInstance.
 */
package com.fensatia.proxy.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Init waits on these answers: each waiting callback hears once whether every permission was
 * granted.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    /**
     * Both permissions the helper must have before it reports granted; the array is also handed to
     * Robolectric to grant them all at once.
     */
    private static final String[] WANTED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Records each outcome in call order, so an extra or repeated report makes a list comparison
     * fail.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through its lifecycle, so permission checks and requests can
        // run against it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The wanted list must be registered before any checkPermissions call in the tests, or the
        // helper would have nothing to check.
        PermissionHelper.getInstance().requestPermissions(Arrays.asList(WANTED));
        PermissionHelper.getInstance().addCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                heard.add("granted");
            }

            @Override
            public void onDenied() {
                heard.add("denied");
            }
        });
    }

    @Test
    public void grantedPermissionsAreReportedAtOnceAndOnlyOnce() {
        // Grants both permissions at the application level, so the check finds nothing missing and
        // should not open a request.
        shadowOf(activity.getApplication()).grantPermissions(WANTED);
        PermissionHelper.getInstance().checkPermissions(activity, false);
        // The second check proves "only once": the callback that already heard granted must not
        // hear it again.
        PermissionHelper.getInstance().checkPermissions(activity, false);

        assertEquals(Arrays.asList("granted"), heard);
        // A null last request means no permission dialog was ever started.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void missingPermissionsAreAskedAndTheAnswerDecides() {
        // Only one of the two is granted, so the request should name just WRITE_EXTERNAL_STORAGE.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionHelper.getInstance().checkPermissions(activity, false);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // While the request is pending, nothing is reported.
        assertEquals(0, heard.size());

        // requestCode + 1 belongs to some other request, so even an all-granted answer under that
        // code is ignored.
        PermissionHelper.getInstance().onRequestPermissionsResult(activity, request.requestCode + 1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, heard.size());
        // The matching code with one denial among the results decides the outcome as denied.
        PermissionHelper.getInstance().onRequestPermissionsResult(activity, request.requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // A later all-granted answer for the same code changes nothing, because the outcome was
        // already reported once.
        PermissionHelper.getInstance().onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("denied"), heard);
    }

    @Test
    public void anEmptyAnswerOrARecheckWithoutAskingCountsAsDenied() {
        // No permission is granted in this test, so the check asks for both.
        PermissionHelper.getInstance().checkPermissions(activity, false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Empty permission and result arrays count as a denial.
        PermissionHelper.getInstance().onRequestPermissionsResult(activity, request.requestCode, new String[0], new int[0]);

        // This callback is added after the outcome, so only the recheck below can reach it.
        PermissionHelper.getInstance().addCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                heard.add("granted again");
            }

            @Override
            public void onDenied() {
                heard.add("denied again");
            }
        });
        // onActivityResult rechecks without asking again; the permissions are still missing, so
        // the new callback hears denied and the first one is not told again.
        PermissionHelper.getInstance().onActivityResult(activity, request.requestCode);
        assertEquals(Arrays.asList("denied", "denied again"), heard);
    }
}
