/*
 * Tracks whether the third-party SDKs keyed "MSA_SDK" and "RY_SDK" are ready, and calls the single
 * stored IPreparationListener once every flag is true. onApplicationAttachBaseContext loads the
 * config and sets debug logging; onApplicationCreate starts crash reporting and then initSdks.
 * RY_SDK is marked at once. MSA_SDK is marked at once below API 28, on init failure, from its
 * identifier callback, or after a 3-second delay for one return code. The callback and delayed
 * paths re-run addPreparationListener only when they newly set the flag, so a listener added
 * before readiness hears about it, and one added afterwards is called straight away.
 */
package com.fensatia.proxy.proxy;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.fensatia.proxy.callbacks.IPreparationListener;
import com.fensatia.proxy.utils.ChannelUtil;
import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.DeviceInfoUtil;
import com.fensatia.proxy.utils.LogUtil;
import com.fensatia.proxy.utils.MsaIdHelper;
import com.fensatia.proxy.utils.ResourceUtil;
import com.fensatia.proxy.utils.TaskExecutor;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;

public class SdkInitManager {
    private static volatile SdkInitManager instance;

    private SdkInitManager() {
    }

    public static SdkInitManager getInstance() {
        if (instance == null) {
            synchronized (SdkInitManager.class) {
                if (instance == null) {
                    instance = new SdkInitManager();
                }
            }
        }
        return instance;
    }

    private Context context;
    private Application application;
    /**
     * Only the most recent listener is kept; adding another replaces it.
     */
    private IPreparationListener preparationListener;
    // 各第三方SDK的初始化状态
    private HashMap<String, Boolean> initStatus = new HashMap<String, Boolean>() {
        {
            // Both flags start false, so preparation is incomplete until each init path marks its
            // key.
            put("MSA_SDK", false);
            put("RY_SDK", false);
        }
    };

    public void initSdks(Context context) {
        this.context = context;
        // Keys already true are skipped, so repeated calls do not start an SDK again.
        if (!isInitialized("MSA_SDK")) {
            initMsaSdk();
        }
        if (!isInitialized("RY_SDK")) {
            initRySdk();
        }
    }

    // 所有SDK都初始化完成时回调监听
    public void addPreparationListener(IPreparationListener preparationListener) {
        // Stored even when not yet ready, so the MSA callback paths can call this method again
        // with the same listener.
        this.preparationListener = preparationListener;
        boolean status = true;
        for(String s: initStatus.keySet()){
            // AND of all flags: with MSA_SDK false and RY_SDK true, status ends false and the
            // listener is not called.
            status &= initStatus.get(s);
        }
        if(status) {
            preparationListener.onSuccess();
        }
    }


    /**
     * Returns false when sdkName was already marked, so a second path does not notify the
     * preparation listener again.
     */
    private boolean markInitialized(String sdkName) {
        LogUtil.e("Gamble_Common", "MSA 初始化成功...");
        // put returns the previous value: false or null gives true (newly marked), and TRUE gives
        // false.
        return !Boolean.TRUE.equals(initStatus.put(sdkName, true));
    }

    /**
     * sdkName must be a key of initStatus. An unknown key unboxes null and throws
     * NullPointerException.
     */
    private boolean isInitialized(String sdkName) {
        return initStatus.get(sdkName);
    }


    public void onApplicationAttachBaseContext(Application app, Context context) {
        Log.i("Gamble_Life", "onApplicationAttachBaseContext");
        application = app;
        // MultiDex is installed here, before other SDK classes are used, so classes in secondary
        // dex files can load on platforms without native multidex.
        MultiDex.install(app);
        ResourceUtil.init(app);
        // The config must be loaded before any getSDKParam call here or in ChannelProxyFactory.
        ConfigReaderUtil.loadConfig(app);

        LogUtil.e("Gamble_Debug", "Gamble params: " + ConfigReaderUtil.getSDKParams());
        Log.e("Gamble_Debug", "Gamble DebugMode: " + Boolean.parseBoolean(ConfigReaderUtil.getSDKParam("Gamble_DebugMode")));

        // parseBoolean yields false for null or any value other than "true" (ignoring case), so a
        // missing parameter means debug mode off.
        boolean debugMode = Boolean.parseBoolean(ConfigReaderUtil.getSDKParam("Gamble_DebugMode"));
        // Debug渠道包强制开启调试模式
        if (!TextUtils.isEmpty(ChannelUtil.getChannel(application))) {
            // A channel value of "Debug" turns debug mode on even when the config sets it off.
            if (ChannelUtil.getChannel(application).equals("Debug")) {
                LogUtil.e("Gamble_Common", "Walle channel: " + ChannelUtil.getChannel(application).equals("Debug"));
                debugMode = true;
            }
        }
        LogUtil.setDebugMode(debugMode);
    }

    public void onApplicationCreate(Application app) {
        LogUtil.i("Gamble_Life", "onApplicationCreate");
        // 初始化崩溃上报
        CrashReport.initCrashReport(app);
        // The Application serves as the context for MSA initialisation.
        initSdks(app);
    }

    private void initMsaSdk() {
        LogUtil.i("Gamble_Common", "MSA SDK初始化ing...");
        try {
            // Below API 28 (P), MsaIdHelper is not called and MSA_SDK is marked ready straight
            // away.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                markInitialized("MSA_SDK");
                return;
            }
            int errCode = MsaIdHelper.initialize(context, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupported, final IdSupplier idSupplier) {
                    // The callback's work is handed to TaskExecutor, not run on the callback's own
                    // thread.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // MSA_SDK is marked whether or not ids are supported; the supplier is
                            // stored only when it is supported and not null.
                            if (isSupported && idSupplier != null) {
                                LogUtil.i("Gamble_Common", "MSA SDK初始化成功: OAID = " + idSupplier.getOAID());
                                DeviceInfoUtil.idSupplier = idSupplier;
                            }
                            if(markInitialized("MSA_SDK") && preparationListener!=null){
                                addPreparationListener(preparationListener);
                            }
                        }
                    });
                }
            });
            LogUtil.e("Gamble_Common", "MSA SDK初始化返回码: " + errCode);
            // The codes listed here throw; the catch below logs the error and marks MSA_SDK
            // without re-running the listener.
            switch (errCode) {
                case 1008610:
                case 1008611:
                case 1008612:
                case 1008613:
                case 1008615:
                    throw new Exception("MSA SDK init error! [" + errCode + "]");
                // Here MSA_SDK is marked after 3000 ms; if OnSupport already marked it,
                // markInitialized returns false and the listener is not re-run. new Handler()
                // binds to the calling thread's Looper.
                case 1008614:
                    // 3秒后标记MSA初始化完成
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if(markInitialized("MSA_SDK") && preparationListener!=null){
                                        addPreparationListener(preparationListener);
                                    }
                                }
                            });
                        }
                    }, 3000);
                    break;
                // For any other code, MSA_SDK is marked only when OnSupport fires.
                default:
                    break;

            }
        } catch (Exception e) {
            LogUtil.exception(e);
            markInitialized("MSA_SDK");
        }
    }

    private void initRySdk() {
        // RY_SDK has no setup step and counts as ready at once.
        markInitialized("RY_SDK");
    }
}
