/*
 * Stand-in for the Bytedance AppLog SDK, which no registry serves: it uploads nothing and
 * instead describes each event as a line to the ILogger of the config given to init. Before
 * init (or without a logger) events are dropped.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

public final class AppLog {
    private static volatile InitConfig config;

    private AppLog() {
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        if (initConfig != null) {
            log("init appId=" + initConfig.getAppId() + ", channel=" + initConfig.getChannel()
                    + ", uriConfig=" + initConfig.getUriConfig()
                    + ", enablePlay=" + initConfig.isEnablePlay()
                    + ", abEnable=" + initConfig.isAbEnable()
                    + ", autoStart=" + initConfig.isAutoStart());
        }
    }

    public static void onResume(Activity activity) {
        log("onResume " + (activity == null ? "null" : activity.getClass().getName()));
    }

    public static void onActivityPause() {
        log("onActivityPause");
    }

    public static void setUserUniqueID(String id) {
        log("setUserUniqueID " + id);
    }

    /** Hands a line to the configured logger; nothing happens before init or without a logger. */
    static void log(String msg) {
        InitConfig current = config;
        if (current == null) {
            return;
        }
        ILogger logger = current.getLogger();
        if (logger != null) {
            logger.log(msg, null);
        }
    }
}
