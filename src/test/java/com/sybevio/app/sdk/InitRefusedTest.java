/*
 * Covers three ways init is refused, then a recovery. With no active network, init fails with code
 * -11, shows a toast and sends no request. With the server stopped, the channel's init reports a
 * maintenance message to its listener. A server that publishes a notice makes init show it in a
 * dialog and stop there. Finally a working server lets the host's next init succeed with code 11.
 * Between steps the server address is switched through the gamble.server system property.
 */
package com.sybevio.app.sdk;

import static example.GameHost.dialogWith;
import static example.GameHost.text;
import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fensatia.proxy.callbacks.IInitListener;
import com.fensatia.proxy.proxy.ChannelProxy;
import com.fensatia.proxy.proxy.ChannelProxyFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import example.GameHost;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InitRefusedTest {

    @Test
    public void noNetworkOrNoServerFailsInitAndAMaintenanceNoticeHoldsIt() throws Exception {
        GameHost host = GameHost.start();
        ConnectivityManager connectivity = host.app.getSystemService(ConnectivityManager.class);
        // A null active network means the device has no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.init(true);
        assertEquals("callBack -11 无法连接到网络!请打开任意网络连接方式后重启游戏!", host.last());
        assertEquals("无法连接到网络!请打开任意网络连接方式后重启游戏!", ShadowToast.getTextOfLatestToast());
        // The network check runs before any request is built.
        assertTrue(host.server.requests.isEmpty());

        // The network is connected again, but the server is stopped, so the failure now comes from
        // the unreachable server.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        host.server.stop();
        ChannelProxy channel = ChannelProxyFactory.getInstance().getChannelProxy(host.app);
        List<String> results = new ArrayList<>();
        IInitListener listener = new IInitListener() {
            @Override
            public void onSuccess(String result) {
                results.add("success");
            }

            @Override
            public void onFail(String error) {
                results.add(error);
            }
        };
        channel.init(host.activity, listener);
        // Init reports on its own thread, so the test waits for the listener's first entry.
        waitFor("init to give up", () -> !results.isEmpty());
        assertEquals("服务器维护中!请稍后再重启游戏!", results.get(0));

        StandInServer maintained = StandInServer.start();
        maintained.notice = "今晚22:00停服维护两小时";
        // Later requests go to the server with the notice.
        System.setProperty("gamble.server", maintained.url());
        channel.init(host.activity, listener);
        assertEquals("今晚22:00停服维护两小时", text(dialogWith("gamble_dialog_content").getWindow().getDecorView(), "gamble_dialog_content"));
        // Init stops at the notice and never sends its init/index request.
        assertTrue("init stops at the notice", maintained.requests("init", "index").isEmpty());
        // The notice does not call the listener, so it still holds only the earlier failure.
        assertEquals(1, results.size());
        maintained.stop();

        StandInServer open = StandInServer.start();
        System.setProperty("gamble.server", open.url());
        host.init(true);
        assertEquals("the game's second init tries again", "callBack 11 success", host.last());
        open.stop();
    }
}
