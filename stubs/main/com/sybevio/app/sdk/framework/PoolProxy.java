/*
 * Stand-in for the Pool aggregator host framework, which no registry serves: the base class of
 * a channel plug-in. The host sets the listeners and user fields and forwards the game's
 * lifecycle and SDK calls to the plug-in's methods.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public abstract class PoolProxy {
    /** Host endpoint where payment orders are created. */
    public static final String PAY_CREATE_ORDER_URL = "https://pool-host.example/order/create";
    /** Host endpoint the channel's payment server notifies. */
    public static final String PAY_NOTIFY_URL = "https://pool-host.example/pay/notify";

    public PoolLogoutListener logoutListener;
    public PoolExitDialogListener exitDialogListener;
    public PoolSDKCallBackListener callBackListener;
    public PoolLoginListener loginListener;
    public PoolPayListener payListenter;

    /** The logged-in channel user, set by the host after the login check. */
    public String sdkUserId;
    /** The custom string the game passed to the latest login. */
    protected String loginCustomString;

    protected PoolLoginInfo createLoginInfo() {
        return new PoolLoginInfo();
    }

    protected String createPayCreateOrderUrl() {
        return PAY_CREATE_ORDER_URL;
    }

    protected String createPayUrl() {
        return PAY_NOTIFY_URL;
    }

    /** Permission results without an activity; nothing to do in the base class. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract void getChannelParams();

    public abstract void login(Activity activity, String custom);

    public abstract void pay(Activity activity, PoolPayInfo payInfo);

    public abstract void submitRoleData(Activity activity, PoolRoleInfo roleInfo);

    public abstract void showExitDialog(Activity activity);

    public abstract void onBackPressed();

    public abstract boolean hasExitDialog();

    public abstract void logout(Activity activity);

    public abstract void switchAccount(Activity activity);

    public abstract boolean hasLogout();

    public abstract boolean hasSwitchAccount();

    public abstract boolean hasChannelCenter(Activity activity);

    public abstract void openChannelCenter(Activity activity);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
