/*
 * Runs the SDK session for a host game. init posts version data to the server and caches the push
 * activity and the emulator policy from the reply. login then opens the login dialog, either
 * directly when a local account exists or after phone one-key authentication. The dialog's success
 * path queries the red-packet state, marks the session logged in, schedules the activity popup and
 * starts the float ball. Session data sits in static fields that the getters expose and
 * clearSession resets. init should run first, because login, the popup and the network calls use
 * the activity and policy it stores.
 */
package com.fensatia.center.session;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.fensatia.center.GambleCenter;
import com.fensatia.center.beans.GameRoleInfoCenter;
import com.fensatia.center.beans.InitResultCenter;
import com.fensatia.center.beans.PhoneAutoLoginResult;
import com.fensatia.center.beans.PushInfoResult;
import com.fensatia.center.beans.RedBagModeResult;
import com.fensatia.center.beans.RegisterBonusResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.callbacks.IExitListenerCenter;
import com.fensatia.center.callbacks.IIdentificationListenerCenter;
import com.fensatia.center.callbacks.IInitListenerCenter;
import com.fensatia.center.callbacks.ILoginListenerCenter;
import com.fensatia.center.callbacks.ILogoutListenerCenter;
import com.fensatia.center.utils.AppConfig;
import com.fensatia.center.utils.FlagStore;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.HttpConnector;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.PreferenceUtil;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ThreadUtil;
import com.fensatia.center.utils.ToastUtil;
import com.fensatia.center.views.login.LoginDialog;
import com.fensatia.center.views.other.GambleActivityH5;
import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.center.views.other.GambleRegisterBonusWXDialog;
import com.fensatia.center.views.other.IdentificationDialog;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SdkController {

    /**
     * Read by doIdentify only when identifyStatus is 1, so it must be non-null and hold the
     * identity keys whenever that status is set.
     */
    public static Map<String, String> identifyInfo = null;
    /**
     * Filled from the init response; scheduleActivityPopup does nothing unless this is non-null
     * with a non-empty title and content.
     */
    public static PushInfoResult pushInfo = null;
    /**
     * Passed to LoginDialog and the float ball, and required to be true before submitRoleInfo
     * queries the first-role bonus.
     */
    public static boolean isRedBagMode = false;
    /**
     * Holds a single listener; logout calls it without a null check, so addLogoutListener must run
     * before logout.
     */
    private static ILogoutListenerCenter logoutListener = null;
    private static IWXAPI wxApi;
    public static JSONObject extraInfo = null;
    /**
     * Set only by init and used later by asynchronous callbacks, hasLocalUserFile and the popup
     * timer, so it stays null until init has run.
     */
    private static Activity currentActivity;
    public static String sessionKey = null;
    public static String userID = null;
    public static String accessToken = null;
    public static String mobile = null;
    /**
     * The value 1 makes doIdentify return the stored identity instead of opening the dialog;
     * clearSession resets it to 0.
     */
    public static int identifyStatus = 0;
    public static String deviceID = null;
    private static GameRoleInfoCenter roleInfo = null;
    private static final String emptyString = "";
    /**
     * Becomes true only after the red-packet query after login returns code 0; it gates
     * showFloatBall and picks between hiding and destroying the float ball.
     */
    private static boolean loggedIn = false;
    /**
     * Created in login only on the one-key path, and the token callbacks use it to close the
     * authorization page.
     */
    private PhoneNumberAuthHelper authHelper;
    private boolean initialized = false;
    /**
     * Stays 0 until a successful init overwrites it, and 0 makes login reject emulators, so login
     * before init blocks emulators.
     */
    private int simulatorState = 0;

    /**
     * Lets resources and config load from the Application before any activity exists; init loads
     * them again with the activity.
     */
    public void onApplicationAttachBaseContext(Application app, Context ctx) {
        ResourceUtil.init(app);
        AppConfig.init(app);
    }

    /**
     * SDK初始化
     */
    public void init(Activity activity, final IInitListenerCenter initListener) {
        currentActivity = activity;
        ResourceUtil.init(activity);
        AppConfig.init(activity);
        // The ct and ac values pick the server action; the version fields identify the host build.
        Map<String, String> param = new HashMap<>();
        param.put("versionCode", AppConfig.versionCode);
        param.put("versionName", AppConfig.versionName);
        param.put("ct", "init");
        param.put("ac", "index");

        // 联网上报数据
        HttpConnector.request(activity, "https://api.sdkhost.example/", param, InitResultCenter.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T object) {
                // Code 0 is treated as success; any other code forwards the server message to
                // onFail and leaves the stored policy and push info unchanged.
                if (object.getCode() == 0) {
                    initialized = true;

                    InitResultCenter result = (InitResultCenter) object;
                    pushInfo = result.getPush_info(); // 供用弹出用户活动
                    simulatorState = result.getSimulator_state(); // 是否允许模拟器登陆

                    initListener.onSuccess(object.getMsg());
                } else {
                    initListener.onFail(object.getMsg());
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Logger.log("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorMsg);
                initListener.onFail("官网SDK发起网络请求失败: " + errorMsg);
            }
        });
    }

    /**
     * 登录
     */
    public void login(final Activity activity, final ILoginListenerCenter loginListener) {

        Logger.log("GambleCenter_Common", "是否模拟器运行: " + EmulatorDetectUtil.isEmulator(activity));
        // Login is refused only when the policy is 0 and the device is detected as an emulator;
        // any non-zero policy lets emulators through.
        if (simulatorState == 0 && EmulatorDetectUtil.isEmulator(activity)) {
            ToastUtil.show(activity, "禁止模拟器登录!");
            loginListener.onFail("禁止模拟器登录!");
            return;
        }

        // The last login name saved in preferences counts as a local account, just like the
        // account file.
        String userName = PreferenceUtil.getString(activity, "LAST_LOGIN_NAME");
        Logger.log("GambleCenter_Common", "账号信息: " + userName);

        // 已有本地账号记录时直接显示登录框
        if (hasLocalUserFile() || !TextUtils.isEmpty(userName)) {
            // Uses the activity saved by init rather than the parameter, and false marks this
            // dialog as not opened from phone one-key login.
            showLoginDialog(currentActivity, false, loginListener);
        } else {
            /* authSDK初始化, 进行手机一键登录 */
            TokenResultListener tokenResultListener = new TokenResultListener() {

                @Override
                public void onTokenSuccess(String ret) {
                    Logger.log("GambleCenter_Common", "手机一键登录信息已返回");
                    try {
                        JSONObject data = new JSONObject(ret);
                        Logger.log("GambleCenter_Common", "手机一键登录成功: " + data.optString("code"));

                        // Only this result code starts the server exchange, which sends the token
                        // under the key AccessToken; a parse error or missing field goes to the
                        // catch block.
                        if (data.getString("code").equals("600000")) {
                            Map<String, String> param = new HashMap<>();
                            param.put("AccessToken", data.getString("token"));
                            param.put("ct", "aliyun_phone");
                            param.put("ac", "index");

                            // 手机认证流程
                            HttpConnector.request(currentActivity, "https://api.sdkhost.example/", param, PhoneAutoLoginResult.class, new IConnectionListenerCenter() {
                                @Override
                                public <T extends ResponseBeanCenter> void onSuccess(T object) {
                                    PhoneAutoLoginResult result = (PhoneAutoLoginResult) object;
                                    if (result.getCode() == 0) {
                                        // The server-resolved number is kept in the static field,
                                        // and the dialog opens with the one-key flag set to true.
                                        mobile = result.getMobile();
                                        // Each outcome hides the loading state and quits the
                                        // authorization page before the game's own dialog appears,
                                        // so the two screens do not overlap.
                                        authHelper.hideLoginLoading(); // 取消加载动画
                                        authHelper.quitLoginPage(); // 退出授权页
                                        // 显示游戏自定义登录选项界面
                                        showLoginDialog(currentActivity, true, loginListener);
                                    } else {
                                        Logger.log("GambleCenter_Common", "手机一键登录失败: " + result.getMsg());
                                        ToastUtil.show(currentActivity, "手机一键登录失败: " + result.getMsg());
                                        authHelper.hideLoginLoading(); // 取消加载动画
                                        authHelper.quitLoginPage(); // 退出授权页
                                        showLoginDialog(currentActivity, false, loginListener); // 显示游戏自定义登录选项界面
                                    }
                                }

                                @Override
                                public void onFail(String errorMsg) {
                                    Logger.log("GambleCenter_Common", "手机一键登录失败: " + errorMsg);
                                    ToastUtil.show(currentActivity, "手机一键登录失败: " + errorMsg);
                                    authHelper.hideLoginLoading(); // 取消加载动画
                                    authHelper.quitLoginPage(); // 退出授权页
                                    // 显示游戏自定义登录选项界面
                                    showLoginDialog(currentActivity, false, loginListener);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A malformed result or a missing token field ends here, and the user
                        // still gets the normal login dialog.
                        Logger.log("GambleCenter_Common", "手机一键登录失败：" + e.toString());
                        authHelper.hideLoginLoading(); // 取消加载动画
                        authHelper.quitLoginPage(); // 退出授权页
                        // 显示游戏自定义登录选项界面
                        showLoginDialog(currentActivity, false, loginListener);
                    }
                }

                @Override
                public void onTokenFailed(String ret) {
                    Logger.log("GambleCenter_Common", "手机一键登录失败" + ": " + ret);

                    // 显示游戏自定义登录选项界面
                    showLoginDialog(currentActivity, false, loginListener);
                    authHelper.hideLoginLoading(); // 取消加载动画
                    authHelper.quitLoginPage(); // 退出授权页
                }
            };
            // The listener is bound to the helper instance here, so the callbacks above run only
            // for the token request below.
            authHelper = PhoneNumberAuthHelper.getInstance(currentActivity, tokenResultListener);
            authHelper.setAuthUIConfig(new AuthUIConfig.Builder().setCheckboxHidden(true).setLogoHidden(true)
                    .setSloganHidden(true).setStatusBarHidden(true).setLogBtnToastHidden(true).setNavText("登录星辰游戏")
                    .setNavReturnImgPath("gamble_close").setDialogWidth(280).setDialogHeight(270).setNumFieldOffsetY_B(175).setLogBtnOffsetY_B(95)
                    .setSwitchOffsetY_B(60).setPrivacyOffsetY_B(10)
                    .setSwitchAccTextColor(Color.WHITE).setSwitchAccText("选择其他登录方式").setNumberColor(Color.WHITE).setNavTextSize(25)
                    .setLogBtnTextSize(20).create());

            // 设置一键登录SDK密钥并获取登录令牌
            Logger.log("GambleCenter_Common", "Gamble_PHONEAUTO_KEY configured: " + !TextUtils.isEmpty(FlagStore.getValue(currentActivity, "Gamble_PHONEAUTO_KEY")));
            // The one-key SDK key comes from FlagStore; getLoginToken then waits up to 5000
            // milliseconds for a token before calling onTokenFailed.
            authHelper.setAuthSDKInfo(FlagStore.getValue(currentActivity, "Gamble_PHONEAUTO_KEY"));
            authHelper.getLoginToken(currentActivity, 5000);
        }
    }

    /**
     * Returns true only when the storage check passes and USER.DAT exists under the app's files
     * directory. The permission check runs only above API 23, so on API 23 itself the file is
     * checked directly.
     */
    private boolean hasLocalUserFile() {
        // 高于API 23时检查读写文件权限
        boolean storageGranted = true;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            storageGranted = currentActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
        String userFilePath = "";
        if (storageGranted) {
            userFilePath = currentActivity.getFilesDir().getAbsolutePath()
                    + "/Android/gamble/gamecenter/USER.DAT";
            File userFile = new File(userFilePath);
            if (userFile.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Installs a wrapper as LoginDialog's static listener, replacing any earlier one, before the
     * dialog starts. Success reaches the caller only after the red-packet query returns code 0; a
     * failure reaches the caller at once.
     */
    private void showLoginDialog(final Activity activity, boolean isPhoneAutoLogin, final ILoginListenerCenter loginListener) {

        LoginDialog.loginListener = new ILoginListenerCenter() {
            @Override
            public void onSuccess(String data) {
                // 游戏登录成功后进行活动弹出
                scheduleActivityPopup();

                // 联网上报数据
                Map<String, String> param = new HashMap<>();
                param.put("ct", "red_packet");
                param.put("ac", "is_state");
                param.put("user_id", SdkController.userID);
                // Sends the current userID with the game id from config to ask whether this user
                // is in red-packet mode.
                param.put("game_id_proxy", AppConfig.getValue("Gamble_GameID"));

                HttpConnector.request(currentActivity, "https://api.sdkhost.example/", param, RedBagModeResult.class, new IConnectionListenerCenter() {
                    @Override
                    public <T extends ResponseBeanCenter> void onSuccess(T object) {
                        RedBagModeResult result = (RedBagModeResult) object;
                        if (result.getCode() == 0) {
                            // The mode changes only when the Gamble_RedBagMode config parses as
                            // true: "0" turns it off and "1" turns it on. Any other value, or a
                            // false config, keeps the current mode.
                            if (result.getIs_red_packet().equals("0") && Boolean.parseBoolean(AppConfig.getValue("Gamble_RedBagMode"))) {
                                GambleCenter.getInstance().setRedBagMode(false);
                            } else if (result.getIs_red_packet().equals("1") && Boolean.parseBoolean(AppConfig.getValue("Gamble_RedBagMode"))) {
                                GambleCenter.getInstance().setRedBagMode(true);
                            }

                            // Set before the caller is notified, so showFloatBall works at once
                            // from the caller's success handler.
                            loggedIn = true;
                            ToastUtil.show(activity, "登陆成功!");
                            loginListener.onSuccess(data);

                            // 显示悬浮球
                            FloatBallManager.getInstance().init(activity, isRedBagMode);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        Logger.log("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorMsg);
                        // On a network failure only a toast is shown; loggedIn stays false and the
                        // caller's listener is not called.
                        ToastUtil.show(currentActivity, "发起网络请求失败: " + errorMsg);
                    }
                });
            }

            @Override
            public void onFail(String data) {
                ToastUtil.show(activity, "登陆失败: " + data);
                loginListener.onFail(data);
            }
        };

        Intent intent = new Intent(activity, LoginDialog.class);
        // The dialog reads both flags as extras to choose its layout.
        intent.putExtra("IsRedBagMode", isRedBagMode);
        intent.putExtra("IsPhoneAutoLogin", isPhoneAutoLogin);

        activity.startActivity(intent);
    }

    // 活动计时器
    private void scheduleActivityPopup() {
        // The popup needs push info with a title and content; without them nothing is scheduled.
        if (pushInfo == null || TextUtils.isEmpty(pushInfo.getTitle()) || TextUtils.isEmpty(pushInfo.getContent())) {
            return;
        } else {
            Logger.log("GambleCenter_Common", "今日是否展示活动状态: " + PreferenceUtil.getString(currentActivity, "SHOW_ACTIVITY"));
            // SHOW_ACTIVITY holds JSON with doShow and time. A true doShow proceeds, and a false
            // one blocks the popup for 24 hours from time. For example, a time recorded 10 hours
            // ago gives 36,000,000 ms, which is less than 86,400,000, so the method returns. Once
            // a day has passed the preference is cleared and the popup proceeds.
            if (!TextUtils.isEmpty(PreferenceUtil.getString(currentActivity, "SHOW_ACTIVITY"))) {
                try {
                    JSONObject data = new JSONObject(PreferenceUtil.getString(currentActivity, "SHOW_ACTIVITY"));
                    if (data.getBoolean("doShow")) {
                        // 正常执行
                    } else {
                        long beginTime = data.getLong("time");
                        long currentTime = System.currentTimeMillis();
                        // 距离上次记录小于24小时
                        if (currentTime - beginTime < 24 * 60 * 60 * 1000) {
                            return;
                        } else {
                            PreferenceUtil.putString(currentActivity, "SHOW_ACTIVITY", "");
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, so the popup is still scheduled.
                    Logger.log("GambleCenter_Common", e.toString());
                }
            }
        }

        Logger.log("GambleCenter_Common", pushInfo.getNum() + "秒后弹出活动页面!");
        // One-shot timer with a delay of getNum seconds; for example, 5 gives 5000 ms.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task ends the timer's background thread after its single
                // run.
                timer.cancel();
                // The task runs on the timer thread, so the activity launch is posted to the UI
                // thread.
                ThreadUtil.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(currentActivity, GambleActivityH5.class);
                        currentActivity.startActivity(intent);
                    }
                });
            }
        }, pushInfo.getNum() * 1000);
    }

    /**
     * 登出
     */
    public void addLogoutListener(Activity activity, ILogoutListenerCenter listener) {
        // Only the last listener is kept; a later call replaces the earlier one.
        logoutListener = listener;
    }

    public void logout(Activity activity, boolean isReLogin) {
        // loggedIn is cleared first so hideFloatBall destroys the ball instead of only hiding it.
        // The session fields are then reset before the listener learns whether this is a re-login.
        loggedIn = false;
        hideFloatBall();
        clearSession();
        logoutListener.onLogout(isReLogin);
    }

    /**
     * 提交用户角色信息
     */
    public void submitRoleInfo(Activity activity, final GameRoleInfoCenter roleInfo) {
        // Stored on every call, even when no query follows, so getRoleInfo returns the latest
        // role.
        SdkController.roleInfo = roleInfo;

        Logger.i("GambleCenter_Common", "查询是否首次创角:" + isRedBagMode + " ||| " + roleInfo.getSubmitType());
        // The first-role bonus query runs only in red-packet mode and only for submit type 2.
        if (isRedBagMode && roleInfo.getSubmitType() == 2) {
            Map<String, String> param = new HashMap<>();
            param.put("ct", "red_packet");
            param.put("ac", "get_role_num_status");
            param.put("game_id_proxy", AppConfig.getValue("Gamble_GameID"));
            param.put("user_id", SdkController.userID);

            HttpConnector.request(currentActivity, "https://api.sdkhost.example/", param, RegisterBonusResult.class, new IConnectionListenerCenter() {
                @Override
                public <T extends ResponseBeanCenter> void onSuccess(T object) {
                    RegisterBonusResult result = (RegisterBonusResult) object;
                    if (result.getCode() == 0) {
                        Logger.i("GambleCenter_Common", "查询是否首次创角成功:" + result.getStatus());
                        // Status 0 shows the bonus dialog; other statuses, error codes and network
                        // failures are only logged.
                        if (result.getStatus() == 0) {
                            new GambleRegisterBonusWXDialog(activity, result.getActivity_content()).show();
                        }
                    } else {
                        Logger.i("GambleCenter_Common", "查询是否首次创角失败:" + result);
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    Logger.log("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorMsg);
                }
            });
        }
    }

    /**
     * 防沉迷认证
     */
    public void doIdentify(IIdentificationListenerCenter listener) {
        // When already identified (status 1), the stored identity (name, ID number, age and
        // birthday) is returned as JSON and no dialog is shown.
        if (identifyStatus == 1) {
            // Copies just these four keys; a key missing from identifyInfo becomes a null value in
            // the JSON.
            HashMap<String, String> identity = new HashMap<>();
            identity.put("idCard_name", identifyInfo.get("idCard_name"));
            identity.put("idCard_id", identifyInfo.get("idCard_id"));
            identity.put("age", identifyInfo.get("age"));
            identity.put("birthday", identifyInfo.get("birthday"));
            listener.onSuccess(GSONUtil.convertToString(identity));
        } else {
            // Uses the activity stored by init, and hands the listener to the dialog through a
            // static field before starting it so the dialog can report back.
            Intent intent = new Intent(getActivity(), IdentificationDialog.class);
            intent.putExtra("CanDismiss", false);
            intent.putExtra("Adjective", true);
            IdentificationDialog.iIdentificationListenerCenter = listener;
            getActivity().startActivity(intent);
        }
    }

    /**
     * 退出游戏页面
     */
    public void exit(Activity activity, final IExitListenerCenter exitListener) {
        Logger.i("GambleCenter_Common", "exit");
        // Only the confirm action leaves the game; cancel just logs.
        GambleDialog dialogConfirm = new GambleDialog(activity).BuildConfirm("退出游戏", "不再多玩一会吗亲?", "退出", "取消", true,
                new GambleDialog.GambleDialogListener() {
                    @Override
                    public void ensure() {
                        Logger.i("GambleCenter_Life", "退出游戏");
                        // A non-empty userID means a session exists, so the server is told before
                        // exit; otherwise onExit runs at once.
                        if (!TextUtils.isEmpty(userID)) {
                            // 若SDK已登录，则进行下线上报
                            reportOffline(exitListener);
                        } else {
                            // 若SDK无数据，则直接退出
                            exitListener.onExit();

                        }
                    }

                    @Override
                    public void cancel() {
                        Logger.i("GambleCenter_Life", "取消退出");
                    }
                });
        dialogConfirm.show();
    }

    /**
     * 下线上报
     */
    public void reportOffline(final IExitListenerCenter exitListener) {
        Logger.i("GambleCenter_Life", "下线上报...");

        // Reuses RegisterBonusResult as the response type; the reply is only logged.
        Map<String, String> param = new HashMap<>();
        param.put("ct", "user");
        param.put("ac", "_offline");
        param.put("user_id", userID);

        HttpConnector.request(currentActivity, "https://api.sdkhost.example/", param, RegisterBonusResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T object) {
                Logger.log("GambleCenter_Common", "下线上报结果: " + object);
                // Both outcomes call onExit, so a network error does not block leaving the game.
                exitListener.onExit();
            }

            @Override
            public void onFail(String errorMsg) {
                Logger.log("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorMsg);
                exitListener.onExit();
            }
        });
    }

    /**
     * SDK悬浮球展示与隐藏相关
     */
    public void showFloatBall(Activity activity) {
        // Before login completes this does nothing.
        if (loggedIn) {
            Logger.i("GambleCenter_Life", "显示悬浮窗");
            FloatBallManager.getInstance().displayFull(activity);
        }
    }

    public void hideFloatBall() {
        Logger.i("GambleCenter_Life", "隐藏悬浮窗");

        // A live session only hides the ball so it can be shown again; after logout it is
        // destroyed.
        if (loggedIn) {
            FloatBallManager.getInstance().disappear();
        } else {
            FloatBallManager.getInstance().destroy();
        }
    }

    /**
     * Static so it can run without an instance. It leaves deviceID, pushInfo, identifyInfo,
     * isRedBagMode and loggedIn unchanged.
     */
    public static void clearSession() {

        sessionKey = null;
        userID = null;
        accessToken = null;
        mobile = null;
        identifyStatus = 0;
        roleInfo = null;
        extraInfo = null;
    }

    /**
     * Returns the activity stored by init, or null before init.
     */
    public static Activity getActivity() {
        return currentActivity;
    }

    public static IWXAPI getWxApi() {
        return wxApi;
    }

    public void setRedBagMode(boolean isRedBagMode) {
        SdkController.isRedBagMode = isRedBagMode;
    }

    public static GameRoleInfoCenter getRoleInfo() {
        return roleInfo;
    }

    public void setDeviceID(String deviceID) {
        SdkController.deviceID = deviceID;
    }
}
