package com.fensatia.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fensatia.channel.center.Center;
import com.fensatia.proxy.proxy.ChannelProxyFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    @Test
    public void applicationLifecycleLoadsTheConfigAndTheCentreChannel() {
        Application app = RuntimeEnvironment.getApplication();
        GambleSDK.getInstance().onApplicationAttachBaseContext(app, app);
        GambleSDK.getInstance().onApplicationCreate(app);

        assertEquals("1001", GambleSDK.getInstance().getPackageID());
        assertEquals(0, GambleSDK.getInstance().getChannelID());
        assertTrue(ChannelProxyFactory.getInstance().getChannelProxy(app) instanceof Center);
    }
}
