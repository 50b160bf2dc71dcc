/*
 * Single entry point that forwards Application and Activity lifecycle events, and game calls such
 * as login, pay, role info and exit, to one ChannelProxy. The proxy comes from ChannelProxyFactory
 * during onApplicationAttachBaseContext, so that call must come first. When no proxy was created,
 * each forwarding method does nothing and getChannelID returns 0. init requests phone-state and
 * storage permissions on API 23 and up, then continues whether they are granted or not. It shows a
 * waiting dialog and waits for SdkInitManager to report that all third-party SDKs are ready, and
 * only then calls the channel's own init.
 */
package com.fensatia.proxy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.fensatia.proxy.beans.GamePayParams;
import com.fensatia.proxy.beans.GameRoleInfo;
import com.fensatia.proxy.callbacks.IExitListener;
import com.fensatia.proxy.callbacks.IIdentificationListener;
import com.fensatia.proxy.callbacks.IInitListener;
import com.fensatia.proxy.callbacks.ILoginListener;
import com.fensatia.proxy.callbacks.ILogoutListener;
import com.fensatia.proxy.callbacks.IPayListener;
import com.fensatia.proxy.callbacks.IPreparationListener;
import com.fensatia.proxy.callbacks.ISubmitRoleInfoListener;
import com.fensatia.proxy.proxy.ChannelProxy;
import com.fensatia.proxy.proxy.ChannelProxyFactory;
import com.fensatia.proxy.proxy.SdkInitManager;
import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.LogUtil;
import com.fensatia.proxy.utils.PermissionHelper;
import com.fensatia.center.views.other.GambleDialog;

import java.util.Arrays;

/**
 * SDK对外接口类
 */

public class GambleSDK {

    /**
     * 单例
     */
    private static volatile GambleSDK instance = null;

    /**
     * The constructor is private, so getInstance is the only way to obtain the object.
     */
    private GambleSDK() {
    }

    public static GambleSDK getInstance() {
        // Double-checked locking: the volatile field makes the finished object visible to other
        // threads, and the second check inside the lock stops two racing threads from each
        // creating one.
        if (instance == null) {
            synchronized (GambleSDK.class) {
                if (instance == null) {
                    instance = new GambleSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 渠道代理类
     */
    private ChannelProxy channelProxy;
    /**
     * This holds the base context given to attachBaseContext, not the Application itself, and
     * stays null until that callback runs.
     */
    private Context applicationContext;
    /**
     * Set to true when channel init starts and back to false when channel init fails; it guards
     * against starting channel init twice.
     */
    private boolean hadPrepare = false;

    /**
     * Application生命周期回调
     */
    public void onApplicationAttachBaseContext(Application app, Context base) {
        LogUtil.i("Gamble_Life", "onApplicationAttachBaseContext");

        applicationContext = base;
        // This must run before the proxy lookup, because SdkInitManager loads the config that
        // ChannelProxyFactory reads to find the implementation class name.
        SdkInitManager.getInstance().onApplicationAttachBaseContext(app, base);
        channelProxy = ChannelProxyFactory.getInstance().getChannelProxy(applicationContext);
        // If lookup fails, every later forwarding call in this class becomes a silent no-op, and
        // init reports failure.
        if (channelProxy == null) {
            Log.e("Gamble_Common", "获取渠道代理类失败!请检查配置!");
            return;
        }
        channelProxy.onApplicationAttachBaseContext(app, base);
    }

    public void onApplicationCreate(Application app) {
        LogUtil.i("Gamble_Life", "onApplicationCreate");
        // Starts crash reporting and the third-party SDK setup whose completion initChannel later
        // waits for.
        SdkInitManager.getInstance().onApplicationCreate(app);
        if (channelProxy != null) {
            channelProxy.onApplicationCreate(app);
        }
    }

    public void onApplicationConfigurationChanged(Application app, Configuration newConfig) {
        LogUtil.i("Gamble_Life", "onApplicationConfigurationChanged");

        if (channelProxy != null) {
            channelProxy.onApplicationConfigurationChanged(app, newConfig);
        }
    }

    public void onApplicationTerminate(Application app) {
        LogUtil.i("Gamble_Life", "onApplicationTerminate");

        if (channelProxy != null) {
            channelProxy.onApplicationTerminate(app);
        }
    }

    /**
     * Returns null if onApplicationAttachBaseContext has not run yet.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Activity生命周期回调
     */
    public void onStart() {
        LogUtil.i("Gamble_Life", "onStart");

        if (channelProxy != null) {
            channelProxy.onStart();
        }
    }

    public void onResume() {
        LogUtil.i("Gamble_Life", "onResume");

        if (channelProxy != null) {
            channelProxy.onResume();
        }
    }

    public void onPause() {
        LogUtil.i("Gamble_Life", "onPause");

        if (channelProxy != null) {
            channelProxy.onPause();
        }
    }

    public void onStop() {
        LogUtil.i("Gamble_Life", "onStop");

        if (channelProxy != null) {
            channelProxy.onStop();
        }
    }

    public void onRestart() {
        LogUtil.i("Gamble_Life", "onRestart");

        if (channelProxy != null) {
            channelProxy.onRestart();
        }
    }

    public void onDestroy() {
        LogUtil.i("Gamble_Life", "onDestroy");

        if (channelProxy != null) {
            channelProxy.onDestroy();
        }
    }

    public void onBackPressed() {
        LogUtil.i("Gamble_Life", "onBackPressed");

        if (channelProxy != null) {
            channelProxy.onBackPressed();
        }
    }


    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("Gamble_Life", "onRequestPermissionsResult");

        // PermissionHelper sees the result first, so the callbacks registered in init can fire;
        // the proxy then gets the same activity and result.
        PermissionHelper.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);

        if (channelProxy != null) {
            channelProxy.setCurrentActivity(activity);
            channelProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.i("Gamble_Life", "onActivityResult");

        // Only the request code is passed to PermissionHelper; the channel receives the full
        // result.
        PermissionHelper.getInstance().onActivityResult(activity, requestCode);

        if (channelProxy != null) {
            channelProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        LogUtil.i("Gamble_Life", "onNewIntent");

        if (channelProxy != null) {
            channelProxy.onNewIntent(intent);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("Gamble_Life", "onConfigurationChanged");

        if (channelProxy != null) {
            channelProxy.onConfigurationChanged(newConfig);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("Gamble_Life", "onWindowFocusChanged");

        if (channelProxy != null) {
            channelProxy.onWindowFocusChanged(hasFocus);
        }
    }


    /**
     * 功能接口回调
     */
    public void init(Activity activity, IInitListener iInitListener) {
        LogUtil.i("Gamble_Life", "init");

        if (channelProxy != null) {
            channelProxy.setCurrentActivity(activity);
        }

        // Runtime permission prompts exist only from API 23 (M); on older versions permissions are
        // granted at install, so init goes straight to the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both permissions are requested together.
            String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            // 无论权限是否授予，都继续初始化渠道
            PermissionHelper.getInstance().addCallback(new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    LogUtil.e("Gamble_Common", "onGranted");
                    initChannel(activity, iInitListener);
                }

                @Override
                public void onDenied() {
                    LogUtil.e("Gamble_Common", "onDeny");
                    initChannel(activity, iInitListener);
                }
            });

            // The permission list is registered before checkPermissions starts the check, which
            // eventually calls onGranted or onDenied above.
            PermissionHelper.getInstance().requestPermissions(Arrays.asList(permissions));
            PermissionHelper.getInstance().checkPermissions(activity, false);
        } else {
            initChannel(activity, iInitListener);
        }
    }

    private void initChannel(Activity activity, IInitListener iInitListener) {
        if (channelProxy != null) {
            // The dialog stays up until the channel reports success or failure, or until a
            // repeated preparation callback dismisses it.
            GambleDialog waitDialog = new GambleDialog(activity).BuildWaiting("初始化中");
            waitDialog.show();

            LogUtil.i("Gamble_Life", "Channel Name:" + channelProxy.getChannelName());
            // If every SDK is already marked ready, onSuccess runs at once on this thread;
            // otherwise SdkInitManager calls it later, when MSA_SDK is marked.
            SdkInitManager.getInstance().addPreparationListener(new IPreparationListener() {
                @Override
                public void onSuccess() {
                    // onSuccess can fire more than once, because SdkInitManager calls the listener
                    // again whenever an SDK finishes. hadPrepare is reset only when channel init
                    // fails, so a later init() can try again. After a success, a later init() only
                    // dismisses its own dialog and does not notify its listener.
                    if (hadPrepare) {
                        waitDialog.dismiss();
                        return;
                    }
                    // Set before channelProxy.init, so a repeated preparation callback during a
                    // slow channel init does not start a second one.
                    hadPrepare = true;
                    channelProxy.init(activity, new IInitListener() {
                        @Override
                        public void onSuccess(String s) {
                            iInitListener.onSuccess(s);
                            waitDialog.dismiss();
                        }

                        @Override
                        public void onFail(String s) {
                            hadPrepare = false;
                            iInitListener.onFail(s);
                            waitDialog.dismiss();
                        }
                    });
                }
            });

        } else {
            // Without a proxy, failure is reported at once and no dialog is shown.
            iInitListener.onFail("获取渠道代理类失败!请检查配置!");
        }
    }

    public void login(Activity activity, ILoginListener iLoginListener) {
        LogUtil.i("Gamble_Life", "login");
        // With no proxy, the listener is never called, so the caller gets no success or failure
        // for the login.
        if (channelProxy != null) {
            channelProxy.login(activity, iLoginListener);
        }
    }

    public void addLogoutListener(ILogoutListener iLogoutListener) {
        LogUtil.i("Gamble_Life", "logout");

        if (channelProxy != null) {
            channelProxy.addLogoutListener(iLogoutListener);
        }
    }

    public void logout(Activity activity) {
        LogUtil.i("Gamble_Life", "logout");

        if (channelProxy != null) {
            channelProxy.logout(activity);
        }
    }

    public void submitRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, ISubmitRoleInfoListener iSubmitRoleInfoListener) {
        LogUtil.i("Gamble_Life", "submitRoleInfo");

        if (channelProxy != null) {
            channelProxy.submitRoleInfo(activity, gameRoleInfo, iSubmitRoleInfoListener);
        }
    }

    public void doIdentify(IIdentificationListener iIdentificationListener) {
        LogUtil.i("Gamble_Life", "doIdentify");

        if (channelProxy != null) {
            channelProxy.doIdentify(iIdentificationListener);
        }
    }

    public void pay(Activity activity, GamePayParams gamePayParams, IPayListener iPayListener) {
        LogUtil.i("Gamble_Life", "pay");

        if (channelProxy != null) {
            channelProxy.pay(activity, gamePayParams, iPayListener);
        }
    }

    public void addExitListener(IExitListener iExitListener) {
        LogUtil.i("Gamble_Life", "addExitListener");

        if (channelProxy != null) {
            channelProxy.addExitListener(iExitListener);
        }
    }

    public void exit(Activity activity) {
        LogUtil.i("Gamble_Life", "exit");

        if (channelProxy != null) {
            channelProxy.exit(activity);
        }
    }

    public int getChannelID() {
        LogUtil.i("Gamble_Life", "getChannelID");

        // 0 stands for "no proxy" and is never read from the channel.
        return channelProxy != null ? channelProxy.getChannelID() : 0;
    }

    public String getPackageID() {
        LogUtil.i("Gamble_Life", "getPackageID");

        // Read straight from the config loaded in SdkInitManager, so it works even when no channel
        // proxy exists.
        return ConfigReaderUtil.getSDKParam("Gamble_PackageID");
    }
}
