/*
 * Checks that login on an emulator, attempted before init, is refused with a failure callback and
 * a toast. Once the server's simulatorState is 1 and init has run, the same login is expected to
 * reach the login dialog.
 */
package com.fensatia.center.session;

import static org.junit.Assert.assertEquals;

import com.fensatia.center.GambleCenter;
import com.fensatia.center.callbacks.ILoginListenerCenter;
import com.fensatia.center.views.login.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import example.GameHost;

@RunWith(RobolectricTestRunner.class)
public class EmulatorLoginTest {

    @Test
    public void emulatorIsRefusedUntilAnInitLetsEmulatorsIn() {
        GameHost host = GameHost.start();
        ShadowBuild.setFingerprint("generic_x86/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/dev-keys");
        // Both callbacks append here, so the single-element list proves there was exactly one
        // onFail and no onSuccess.
        List<String> results = new ArrayList<>();
        GambleCenter.getInstance().login(host.activity, new ILoginListenerCenter() {
            @Override
            public void onSuccess(String result) {
                results.add(result);
            }

            @Override
            public void onFail(String error) {
                results.add(error);
            }
        });
        assertEquals(Arrays.asList("禁止模拟器登录!"), results);
        assertEquals("禁止模拟器登录!", ShadowToast.getTextOfLatestToast());

        // Changed before init runs; the login dialog is expected only after this init.
        host.server.simulatorState = 1;
        host.init(true);
        host.channel.login(host.activity, "on an emulator");
        host.open(LoginDialog.class);
    }
}
