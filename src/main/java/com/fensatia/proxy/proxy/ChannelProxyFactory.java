/*
 * Builds the one ChannelProxy implementation named by the "GambleImp" config parameter using
 * reflection, and caches it. getChannelProxy loads the class name only while it is empty and
 * creates the object only while none is cached, so a failed lookup is tried again on the next
 * call. The config must already be loaded for the name to be found.
 */
package com.fensatia.proxy.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.LogUtil;

/**
 * 渠道代理类工厂
 */
public class ChannelProxyFactory {
    /**
     * 单例
     */

    private static volatile ChannelProxyFactory instance;

    private ChannelProxyFactory() {
    }

    public static ChannelProxyFactory getInstance() {
        if (instance == null) {
            synchronized (ChannelProxyFactory.class) {
                if (instance == null) {
                    instance = new ChannelProxyFactory();
                }
            }
        }
        return instance;
    }

    private String impName;
    private ChannelProxy channelProxy;

    // 加载渠道代理实现类名
    private void loadImpName(Context context) {
        impName = ConfigReaderUtil.getSDKParam("GambleImp");
        if (!TextUtils.isEmpty(impName)) {
            LogUtil.i("Gamble_Common", "Current impName:" + impName);
        } else {
            LogUtil.e("Gamble_Common", "Did imp have been declared?");
        }
    }

    // 创建渠道代理类
    private ChannelProxy createChannelProxy() {
        // Stays null when the name is empty or reflection fails; the caller checks for null.
        ChannelProxy proxy = null;
        try {
            if (TextUtils.isEmpty(impName)) {
                LogUtil.e("Gamble_Common", "Did imp have been declared?");
            } else {
                // Needs a no-argument constructor and a class that is a ChannelProxy; missing
                // classes, constructor errors and a failed cast are all caught below and yield
                // null.
                proxy = (ChannelProxy) Class.forName(impName).getDeclaredConstructor().newInstance();
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return proxy;
    }

    public ChannelProxy getChannelProxy(Context context) {
        // Both checks run on every call, so after an earlier empty name or failed creation the
        // next call retries instead of returning a cached failure.
        if (TextUtils.isEmpty(impName)) {
            loadImpName(context);
        }
        if (channelProxy == null) {
            channelProxy = createChannelProxy();
        }
        return channelProxy;
    }
}
