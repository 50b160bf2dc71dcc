/*
 * Bridges a game's Activity and Application callbacks, and its init, login, role report, payment
 * and exit calls, onto an aggregation server and onto a channel-specific subclass that implements
 * the proxy* hooks. Init runs on a TaskExecutor worker. It fetches a notice and then an init
 * record, trying each up to five times, and only a zero code with no update URL sets hasInit and
 * calls proxyInit on the UI thread. Login, logout, role submission and pay share the hasInit,
 * hasLogin, userID and hasIdentify fields, so calls must come in the order init, then login, then
 * role or pay. The first role submission after login schedules a repeating broadcast alarm, and
 * logout cancels it.
 */
package com.fensatia.proxy.proxy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.fensatia.proxy.beans.DownTimeResult;
import com.fensatia.proxy.beans.GamePayParams;
import com.fensatia.proxy.beans.GameRoleInfo;
import com.fensatia.proxy.beans.InitResult;
import com.fensatia.proxy.beans.LoginResult;
import com.fensatia.proxy.beans.OrderCreateResult;
import com.fensatia.proxy.beans.ResponseBean;
import com.fensatia.proxy.callbacks.IConnectionListener;
import com.fensatia.proxy.callbacks.IExitListener;
import com.fensatia.proxy.callbacks.IIdentificationListener;
import com.fensatia.proxy.callbacks.IInitListener;
import com.fensatia.proxy.callbacks.ILoginListener;
import com.fensatia.proxy.callbacks.ILogoutListener;
import com.fensatia.proxy.callbacks.IPayListener;
import com.fensatia.proxy.callbacks.ISubmitRoleInfoListener;
import com.fensatia.proxy.impl.IChannelInfo;
import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.DeviceInfoUtil;
import com.fensatia.proxy.utils.GSONUtil;
import com.fensatia.proxy.utils.HttpRequestUtil;
import com.fensatia.proxy.utils.LogUtil;
import com.fensatia.proxy.utils.NetworkUtil;
import com.fensatia.proxy.utils.TaskExecutor;
import com.fensatia.proxy.utils.ToastUtil;
import com.fensatia.proxy.utils.UpdateAPKUtil;
import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.proxy.views.TradeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses supply the channel SDK calls through the abstract proxy* methods, and the channel
 * name, id and version through IChannelInfo. Each public entry point here logs, checks the shared
 * login state, calls the server where needed, and then delegates to a hook.
 */
public abstract class ChannelProxy implements IChannelInfo {

    /**
     * Set by addExitListener. It is passed to proxyOnBackPressed, proxyExit and the update
     * download, and the exit dialog's confirm button calls it, so it must be set before an exit
     * can be confirmed.
     */
    private IExitListener mExitListener;
    /**
     * Holds the first Activity given to setCurrentActivity. Init uses it for the network check,
     * toasts, dialogs and requests, and login uses it for its failure dialog.
     */
    private Activity mActivity;
    //连接服务器获得的初始化数据信息对象
    private InitResult mInitResult;
    /**
     * Filled by the notice request. If it is still null after five tries, init reports the server
     * as under maintenance.
     */
    private DownTimeResult mDownTimeData;
    /**
     * Set true only on the UI thread, after the init result has code 0 and no update URL, and
     * before proxyInit reports. login and the exit path both read it.
     */
    private boolean hasInit;
    /**
     * Set true when the server login returns code 0. It is cleared by logout and by the wrapper
     * from getLogoutListener. While it is false, logout, submitRoleInfo and pay return early
     * without calling any listener.
     */
    private boolean hasLogin;
    private ILogoutListener mLogoutListener;
    /**
     * The user id from the server login result. It is sent with role reports, orders, the
     * detection broadcast and TradeActivity, and it is not cleared on logout.
     */
    private String userID;
    /**
     * When true, login skips proxyDoIdentify. Subclasses set it through setHasIdentify, and logout
     * resets it to false, so each new login checks identification again unless the channel sets it
     * again.
     */
    private boolean hasIdentify = false;
    /**
     * True while the repeating detection alarm is scheduled. It stops submitRoleInfo from
     * scheduling a second alarm and tells logout whether there is an alarm to cancel.
     */
    private boolean detecting = false;
    /**
     * Looked up on the first submitRoleInfo that schedules an alarm. logout only uses it when
     * detecting is true, and that implies the lookup has already happened.
     */
    private AlarmManager alarmManager;
    /**
     * The interval is in seconds and is multiplied by 1000 for the alarm, so 60 gives 60000 ms
     * between broadcasts.
     */
    private static final int DETECTION_INTERVAL_SECS = 60;
    /**
     * The same action, target class and request code 1 are used when scheduling and when
     * cancelling. This makes the two PendingIntents match, because extras play no part in
     * matching, so the cancel finds the scheduled alarm.
     */
    public static final String GAMBLE_DETECTION_ACTION = "gamble_detection";

    //获取Activity的引用
    public void setCurrentActivity(Activity activity) {
        // Later calls are ignored, so a new or recreated Activity does not replace the stored one.
        if (mActivity == null) {
            mActivity = activity;
        }
    }

    //返回Activity的引用
    protected Activity getCurrentActivity() {
        return mActivity;
    }

    /**
     * Reads the device info from the stored Activity, so setCurrentActivity must have been called
     * first.
     */
    protected String getIMEI() {
        return DeviceInfoUtil.getDeviceInfo(mActivity).imei;
    }

    /**
     * The Application hooks only log. Unlike the Activity hooks, they are not forwarded to the
     * subclass.
     */
    public void onApplicationAttachBaseContext(Application application, Context base) {
        LogUtil.i("Gamble_Life", "onApplicationAttachBaseContext");
    }

    public void onApplicationCreate(Application application) {
        LogUtil.i("Gamble_Life", "onApplicationCreate");
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        LogUtil.i("Gamble_Life", "onApplicationConfigurationChanged");
    }

    public void onApplicationTerminate(Application application) {
        LogUtil.i("Gamble_Life", "onApplicationTerminate");
    }

    /**
     * Each Activity lifecycle method logs and then forwards to the matching proxy hook, so the
     * host must call them from its own Activity callbacks.
     */
    public void onStart() {
        LogUtil.i("Gamble_Life", "onStart");
        proxyOnStart();
    }

    public void onResume() {
        LogUtil.i("Gamble_Life", "onResume");
        proxyOnResume();
    }

    public void onPause() {
        LogUtil.i("Gamble_Life", "onPause");
        proxyOnPause();
    }

    public void onStop() {
        LogUtil.i("Gamble_Life", "onStop");
        proxyOnStop();
    }

    public void onRestart() {
        LogUtil.i("Gamble_Life", "onRestart");
        proxyOnRestart();
    }

    public void onDestroy() {
        LogUtil.i("Gamble_Life", "onDestroy");
        proxyOnDestroy();
    }

    public void onBackPressed() {
        LogUtil.i("Gamble_Life", "onBackPressed");
        // A false return means the channel did not handle the back press. The call then falls
        // through to exit, which may show the confirm dialog.
        if (!proxyOnBackPressed(mExitListener)) {
            exit(mActivity);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("Gamble_Life", "onRequestPermissionsResult");
        proxyOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("Gamble_Life", "onActivityResult");
        proxyOnActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        LogUtil.i("Gamble_Life", "onNewIntent");
        proxyOnNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("Gamble_Life", "onConfigurationChanged");
        proxyOnConfigurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("Gamble_Life", "onWindowFocusChanged");
        proxyOnWindowFocusChanged(hasFocus);
    }

    /**
     * Init works on the Activity stored by setCurrentActivity rather than on its activity
     * argument, so setCurrentActivity must come first.
     */
    public void init(Activity activity, final IInitListener iInitListener) {
        LogUtil.i("Gamble_Life", "init");
        connectServer(iInitListener);
    }

    //连接服务器并开始初始化渠道SDK,初始化所需数据从服务器获取
    //同时若游戏有版本更新时也会在此完成版本升级动作,若服务器在维护中,则不初始化
    private void connectServer(final IInitListener iInitListener) {
        //如果无网络连接,则不进行初始化操作
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            // Without a network no request is made. The failure is reported at once, on the
            // caller's thread.
            String error = "无法连接到网络!请打开任意网络连接方式后重启游戏!";
            ToastUtil.showToast(mActivity, error);
            iInitListener.onFail(error);
        } else {
            // The requests run on a TaskExecutor worker. Each outcome that shows UI or reaches the
            // game listener is posted back through runOnUiThread.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Up to five notice requests are made. After each call the loop checks
                    // mDownTimeData, so it stops as soon as a listener has stored a result.
                    for (int i = 0; i < 5; i++) {
                        HttpRequestUtil.get(mActivity, "https://sdk-api.example/sdk/notice.json", null, DownTimeResult.class, new IConnectionListener() {
                            @Override
                            public <T extends ResponseBean> void onSuccess(T result) {
                                LogUtil.e("Gamble_Net", result.toString());
                                mDownTimeData = (DownTimeResult) result;
                            }

                            @Override
                            public void onFail(String error) {
                                LogUtil.e("Gamble_Net", "SDK发起网络请求失败: " + error);
                            }
                        });

                        if (mDownTimeData != null) break;

                        LogUtil.e("Gamble_Common", "第 " + (i + 1) + " 次连接服务器失败!");
                    }

                    // No notice after all five tries is reported to the game as server
                    // maintenance.
                    if (mDownTimeData == null) {
                        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String error = "服务器维护中!请稍后再重启游戏!";
                                ToastUtil.showToast(mActivity, error);
                                iInitListener.onFail(error);
                            }
                        });
                    } else if (!TextUtils.isEmpty(mDownTimeData.getContent())) {
                        // A non-empty notice ends init here. The dialog shows the content, and the
                        // init request below is not sent.
                        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new GambleDialog(mActivity).BuildTips("公告", mDownTimeData.getContent(), "确认", true, null).show();
                            }
                        });
                    } else {
                        // With an empty notice, up to five init posts are made. A fresh params map
                        // is built on each try, because addChannelInfo adds its keys into the map
                        // it is given.
                        for (int i = 0; i < 5; i++) {
                            Map<String, String> params = new HashMap<>();
                            params.put("ct", "init");
                            params.put("ac", "index");

                            HttpRequestUtil.post(mActivity, "https://sdk-api.example/", addChannelInfo(params), InitResult.class, new IConnectionListener() {
                                @Override
                                public <T extends ResponseBean> void onSuccess(T result) {
                                    mInitResult = (InitResult) result;
                                }

                                @Override
                                public void onFail(String error) {
                                    LogUtil.e("Gamble_Net", "SDK发起网络请求失败: " + error);
                                }
                            });

                            // Success needs both a parsed result and code 0. A result with a
                            // nonzero code leads to another try, and the last result stays in
                            // mInitResult for the UI-thread check.
                            if (mInitResult != null && mInitResult.getCode() == 0) {
                                break;
                            }

                            LogUtil.e("Gamble_Common", "第 " + (i + 1) + " 次初始化融合SDK失败!");
                        }

                        // The final decision runs on the UI thread, because it may show a toast,
                        // start a download or call into the channel SDK.
                        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mInitResult != null && mInitResult.getCode() == 0) {
                                    // A non-empty update URL starts an APK download instead of
                                    // init. The file name is the package ID, a dash, the version
                                    // and ".apk", so "P1" and "2" give "P1-2.apk". hasInit stays
                                    // false, so login is refused.
                                    if (!TextUtils.isEmpty(mInitResult.getInit_game_update())) {
                                        LogUtil.e("Gamble_Common", "download: " + mInitResult);
                                        new UpdateAPKUtil(mActivity).download(mInitResult.getInit_game_update(),
                                                ConfigReaderUtil.getSDKParam("Gamble_PackageID") + "-" + mInitResult.getInit_game_update_version() + ".apk",
                                                mInitResult.getInit_game_update_content(), mExitListener);
                                    } else {
                                        // hasInit is set before proxyInit reports, so it reflects
                                        // the server step only and not whether the channel init
                                        // succeeds.
                                        hasInit = true;
                                        // initInfo stays an empty JSON object unless the init
                                        // result carries an H5 URL. In that case it holds that URL
                                        // under gamble_H5_URL.
                                        final JSONObject initInfo = new JSONObject();
                                        try {
                                            if (!TextUtils.isEmpty(mInitResult.getH5_url()))
                                            initInfo.put("gamble_H5_URL", mInitResult.getH5_url());
                                        } catch (Exception e) {
                                            // A failed put is only logged, and init goes on with
                                            // whatever initInfo holds.
                                            LogUtil.exception(e);
                                        }
                                        proxyInit(mActivity, new IInitListener() {
                                            @Override
                                            public void onSuccess(String result) {
                                                // The channel's own result string is dropped, and
                                                // the game receives initInfo instead.
                                                LogUtil.e("Gamble_Common", "渠道初始化成功返回的信息: " + initInfo.toString());
                                                iInitListener.onSuccess(initInfo.toString());
                                            }

                                            @Override
                                            public void onFail(String error) {
                                                iInitListener.onFail(error);
                                            }
                                        });
                                    }
                                } else {
                                    // A missing result, or a nonzero code after five tries, is
                                    // reported as maintenance, the same as a failed notice.
                                    String error = "服务器维护中!请稍后再重启游戏!";
                                    ToastUtil.showToast(mActivity, error);
                                    iInitListener.onFail(error);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Login has two steps. proxyLogin authenticates with the channel, and its result string is
     * then sent to the server as "data" for a second check. Both steps require a finished server
     * init.
     */
    public void login(final Activity activity, final ILoginListener iLoginListener) {
        LogUtil.i("Gamble_Life", "login");
        if (hasInit && mInitResult != null) {
            proxyLogin(activity, new ILoginListener() {
                @Override
                public void onSuccess(String param) {
                    //渠道登录验证成功,以下代码为SDK向融合SDK服务器进行登录验证请求
                    LogUtil.e("Gamble_Common", "渠道登录验证成功: " + param);
                    Map<String, String> params = new HashMap<>();
                    params.put("data", param);
                    params.put("ct", "user");
                    params.put("ac", "login");
                    HttpRequestUtil.send(activity, "https://sdk-api.example/", addChannelInfo(params), LoginResult.class, new IConnectionListener() {
                        @Override
                        public <T extends ResponseBean> void onSuccess(T result) {
                            LoginResult loginResult = (LoginResult) result;
                            LogUtil.e("Gamble_Common", "融合登录验证结果: " + loginResult);
                            // Only code 0 records the login. Any other code leaves hasLogin false
                            // and userID unchanged.
                            if (loginResult.getCode() == 0) {
                                //记录当前登录状态
                                hasLogin = true;
                                userID = loginResult.getUser_id();
                                // The login result is turned into a map by a JSON round trip, and
                                // then the channel's extra params are added. Because putAll is
                                // used, a channel key with the same name replaces the server's
                                // field.
                                final Map<String, String> loginParams = GSONUtil.convertToMap(GSONUtil.convertToString(loginResult));
                                loginParams.putAll(proxyLoginParamsBonus());

                                LogUtil.e("Gamble_Common", "渠道是否已实名认证: " + hasIdentify);
                                // If the channel has already reported identification, login
                                // succeeds at once. Otherwise the result waits for
                                // proxyDoIdentify.
                                if (hasIdentify) {
                                    iLoginListener.onSuccess(GSONUtil.convertToString(loginParams));
                                } else {
                                    //实名制检测
                                    proxyDoIdentify(new IIdentificationListener() {
                                        @Override
                                        public void onSuccess(String param) {
                                            // Both identification outcomes are posted to the UI
                                            // thread before they reach the game's listener. A
                                            // failure discards the login params even though
                                            // hasLogin is already true.
                                            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    iLoginListener.onSuccess(GSONUtil.convertToString(loginParams));
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFail(String error) {
                                            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    iLoginListener.onFail("实名认证失败!");
                                                }
                                            });

                                        }
                                    });
                                }
                            } else {
                                // The game is told of the failure first. Code 10011 also shows a
                                // dialog whose confirm button calls the channel's proxyLogout
                                // directly, without going through logout.
                                iLoginListener.onFail("SDK登录验证失败: " + loginResult.getMsg());
                                if (loginResult.getCode() == 10011) {
                                    new GambleDialog(mActivity).BuildTips("登录失败", loginResult.getMsg(), "确定", false, new GambleDialog.GambleDialogListener() {
                                        @Override
                                        public void ensure() {
                                            proxyLogout(mActivity);
                                        }

                                        @Override
                                        public void cancel() {
                                        }
                                    }).show();
                                }
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            LogUtil.e("Gamble_Net", "SDK发起网络请求失败: " + error);
                            iLoginListener.onFail("SDK发起网络请求失败: " + error);
                        }
                    });
                }

                @Override
                public void onFail(String error) {
                    LogUtil.e("Gamble_Common", "渠道登录验证失败: " + error);
                    iLoginListener.onFail(error);
                }
            });
        } else {
            // Without init, the channel is not contacted. The game gets a warning toast and a
            // failure.
            String info = "初始化失败!请检查网络状况,稍后再重启游戏!";
            ToastUtil.showWarning(activity, info);
            iLoginListener.onFail(info);
        }
    }

    /**
     * The stored listener is the one the wrapper from getLogoutListener forwards to.
     */
    public void addLogoutListener(ILogoutListener logoutListener) {
        mLogoutListener = logoutListener;
    }

    /**
     * Each call returns a new wrapper that clears hasLogin before forwarding. addLogoutListener
     * must have been called before onLogout runs, since the stored listener is called without a
     * null check.
     */
    public ILogoutListener getLogoutListener() {
        return new ILogoutListener() {
            @Override
            public void onLogout(Boolean result) {
                hasLogin = false;
                mLogoutListener.onLogout(result);
            }
        };
    }

    public void logout(final Activity activity) {
        LogUtil.i("Gamble_Life", "logout");
        if (!hasLogin) {
            LogUtil.e("Gamble_Common", "请先完成登录再进行其它操作!");
            return;
        }
        // The login and identification flags are cleared before proxyLogout runs, so any later
        // role or pay call is refused.
        hasLogin = false;
        hasIdentify = false;
        proxyLogout(activity);
        // just cancel this while user logout
        if (detecting) {
            detecting = false;
            // The intent is rebuilt with the same class, action and request code 1 as when it was
            // scheduled, so the PendingIntent matches and cancel removes that alarm.
            Intent intent = new Intent(activity, DetectionReceiver.class);
            intent.setAction(GAMBLE_DETECTION_ACTION);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * With no login this returns without calling iSubmitRoleInfoListener, so the game gets no
     * result.
     */
    public void submitRoleInfo(final Activity activity, final GameRoleInfo gameRoleInfo, final ISubmitRoleInfoListener iSubmitRoleInfoListener) {
        LogUtil.i("Gamble_Life", "submitRoleInfo");

        if (!hasLogin) {
            LogUtil.e("Gamble_Common", "请先完成登录再进行其它操作!");
            return;
        }
        // just set up detect alarm on the first submit.

        if (!detecting) {
            // The AlarmManager is fetched once and reused for later scheduling and for the cancel
            // in logout.
            if (alarmManager == null) {
                alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            }
            LogUtil.e("Gamble_Common", "detecting");
            detecting = true;
            Intent intent = new Intent(activity, DetectionReceiver.class);
            // The extras are a snapshot of the role at the first submission after login. Later
            // submissions do not reschedule the alarm, so later role changes never reach the
            // broadcast.
            intent.putExtra("role_id", gameRoleInfo.getRoleId());
            intent.putExtra("role_name", gameRoleInfo.getRoleName());
            intent.putExtra("role_level", String.valueOf(gameRoleInfo.getRoleLevel()));
            intent.putExtra("server_id", String.valueOf(gameRoleInfo.getServerId()));
            intent.putExtra("server_name", gameRoleInfo.getServerName());
            intent.putExtra("vip_level", String.valueOf(gameRoleInfo.getVip()));
            intent.putExtra("balance", String.valueOf(gameRoleInfo.getBalance()));
            intent.putExtra("guild_name", gameRoleInfo.getPartyName());
            intent.putExtra("guild_id", String.valueOf(gameRoleInfo.getPartyId()));
            intent.putExtra("fighting", "0");
            // The time stamp is the scheduling time, and every repeat of the broadcast carries
            // this same value.
            intent.putExtra("time_stamp", String.valueOf(System.currentTimeMillis()));
            intent.putExtra("user_id", userID);
            intent.putExtra("channelName", getChannelName());
            intent.putExtra("channelId", String.valueOf(getChannelID()));
            intent.putExtra("channelVersion", getChannelVersion());
            intent.setAction(GAMBLE_DETECTION_ACTION);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP starting at the current time makes the first broadcast fire right away,
            // then once every 60000 ms.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    DETECTION_INTERVAL_SECS * 1000, pendingIntent);
        }


        // Submit types 2, 3 and 4 are reported to the server before the channel sees them. Any
        // other type goes straight to the channel.
        switch (gameRoleInfo.getSubmitType()) {
            case 2:
            case 3:
            case 4:
                final Map<String, String> params = new HashMap<>();

                // Type 2 maps to ac "add", type 3 to "login" and type 4 to "level". ct is "role"
                // in all three cases.
                if (gameRoleInfo.getSubmitType() == 2) {
                    //创建角色
                    params.put("ct", "role");
                    params.put("ac", "add");
                } else if (gameRoleInfo.getSubmitType() == 3) {
                    //登录进入游戏
                    params.put("ct", "role");
                    params.put("ac", "login");
                } else if (gameRoleInfo.getSubmitType() == 4) {
                    //等级升级
                    params.put("ct", "role");
                    params.put("ac", "level");
                }
                params.put("user_id", userID);
                params.put("role_id", gameRoleInfo.getRoleId());
                params.put("role_name", gameRoleInfo.getRoleName());
                params.put("role_level", String.valueOf(gameRoleInfo.getRoleLevel()));
                params.put("server_id", String.valueOf(gameRoleInfo.getServerId()));
                params.put("server_name", gameRoleInfo.getServerName());
                params.put("vip_level", String.valueOf(gameRoleInfo.getVip()));
                params.put("balance", String.valueOf(gameRoleInfo.getBalance()));
                params.put("guild_name", gameRoleInfo.getPartyName());
                params.put("guild_id", String.valueOf(gameRoleInfo.getPartyId()));
                params.put("fighting", "无");

                HttpRequestUtil.send(activity, "https://sdk-api.example/", addChannelInfo(params), ResponseBean.class, new IConnectionListener() {
                    @Override
                    public <T extends ResponseBean> void onSuccess(T result) {
                        // The channel receives proxySubmitRoleInfo only after the server accepts
                        // the report with code 0, and the game's listener is notified first.
                        if (result.getCode() == 0) {
                            iSubmitRoleInfoListener.onSuccess();
                            LogUtil.i("Gamble_Life", "Submit role info to proxy");
                            proxySubmitRoleInfo(activity, gameRoleInfo);
                        } else {
                            iSubmitRoleInfoListener.onFail("提交角色信息失败: " + result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("Gamble_Net", "SDK发起网络请求失败: " + error);
                        iSubmitRoleInfoListener.onFail("SDK发起网络请求失败: " + error);
                    }
                });
                break;
            default:
                // Other types make no server request and never call iSubmitRoleInfoListener.
                LogUtil.i("Gamble_Life", "Submit role info to proxy");
                proxySubmitRoleInfo(activity, gameRoleInfo);
                break;
        }
    }

    /**
     * This is a direct pass-through. It neither checks the login state nor sets hasIdentify.
     */
    public void doIdentify(IIdentificationListener iIdentificationListener) {
        LogUtil.i("Gamble_Life", "doIdentify");
        proxyDoIdentify(iIdentificationListener);
    }

    /**
     * An order is created on the server first. Its result then decides between an H5 page in
     * TradeActivity and the channel's own proxyPay. With no login this returns without calling
     * iPayListener.
     */
    public void pay(final Activity activity, final GamePayParams gamePayParams, final IPayListener iPayListener) {
        LogUtil.i("Gamble_Life", "pay");
        if (!hasLogin) {
            LogUtil.e("Gamble_Common", "请先完成登录再进行其它操作!");
            return;
        }
        Map<String, String> params = new HashMap<>();

        //配合CP接口所需参数
        params.put("cpName", "examplecp");
        // The channel's extra order params are serialised to JSON and sent as a single ext field.
        params.put("ext", GSONUtil.convertToString(getChannelOrderSpecialParam(gamePayParams)));

        //配合融合SDK接口所需参数
        params.put("user_id", userID);
        params.put("server_id", String.valueOf(gamePayParams.getServerId()));
        params.put("server_name", gamePayParams.getServerName());
        params.put("role_id", gamePayParams.getRoleId());
        params.put("role_name", gamePayParams.getRoleName());
        params.put("role_level", String.valueOf(gamePayParams.getRoleLevel()));
        // The amount is sent as String.valueOf of the total price, so its text form follows the
        // type that getTotalPrice returns.
        params.put("amount", String.valueOf(gamePayParams.getTotalPrice()));
        params.put("notify_url", gamePayParams.getCallBackUrl());
        params.put("callback_info", gamePayParams.getExtension());
        params.put("productId", gamePayParams.getProductId());
        params.put("productName", gamePayParams.getProductName());
        params.put("productDesc", gamePayParams.getProductDesc());
        params.put("cp_product_id", gamePayParams.getProductId());
        params.put("age", "0");
        params.put("ct", "pay");
        params.put("ac", "make_order");
        HttpRequestUtil.send(activity, "https://sdk-api.example/", addChannelInfo(params), OrderCreateResult.class, new IConnectionListener() {
            @Override
            public <T extends ResponseBean> void onSuccess(T result) {
                OrderCreateResult orderCreateResult = (OrderCreateResult) result;
                if (orderCreateResult.getCode() == 0) {
                    // The order result is attached to gamePayParams before either route runs, so
                    // both TradeActivity and proxyPay receive it.
                    gamePayParams.setOrderCreateResult(orderCreateResult);
                    //0:判定是否为H5
                    if (orderCreateResult.isCut_pay()) {
                        LogUtil.e("Gamble_Common", "订单方式: H5");
                        // The listener reaches TradeActivity through a static field, so each H5
                        // pay call replaces the listener set by the one before it.
                        TradeActivity.iPayListener = new IPayListener() {
                            @Override
                            public void onSuccess(String param) {
                                iPayListener.onSuccess(param);
                                LogUtil.e("Gamble_Common", param);
                                // After the game is notified, the success string is parsed as
                                // GamePayParams JSON and passed to orderResultSuccess. Only the H5
                                // route calls this hook.
                                orderResultSuccess(GSONUtil.convertToModel(param, GamePayParams.class));
                            }

                            @Override
                            public void onFail(String error) {
                                iPayListener.onFail(error);
                            }
                        };

                        Intent intent = new Intent(activity, TradeActivity.class);
                        intent.putExtra("UserID", userID);
                        intent.putExtra("ChannelName", getChannelName());
                        intent.putExtra("ChannelID", String.valueOf(getChannelID()));
                        intent.putExtra("ChannelVersion", getChannelVersion());
                        // GamePayParams travels as an Intent extra, so it must be a type that
                        // putExtra accepts, such as a Serializable or Parcelable one.
                        intent.putExtra("GamePayParams", gamePayParams);
                        activity.startActivity(intent);
                    } else {
                        LogUtil.e("Gamble_Common", "订单方式: 渠道");
                        proxyPay(activity, gamePayParams, iPayListener);
                    }
                } else {
                    // A nonzero code means no payment UI is started, and the server message goes
                    // to the game.
                    LogUtil.e("Gamble_Common", "生成订单信息失败: " + orderCreateResult.getMsg());
                    iPayListener.onFail("SDK生成订单信息失败:" + orderCreateResult.getMsg());
                }
            }

            @Override
            public void onFail(String error) {
                LogUtil.e("Gamble_Net", "SDK发起网络请求失败: " + error);
                iPayListener.onFail("SDK发起网络请求失败: " + error);
            }
        });
    }

    /**
     * This listener must be set before the exit dialog is confirmed or an update download is
     * started.
     */
    public void addExitListener(IExitListener exitListener) {
        mExitListener = exitListener;
    }

    public void exit(final Activity activity) {
        LogUtil.i("Gamble_Life", "exit");
        // Before init the channel is skipped and the confirm dialog always shows. After init, the
        // dialog shows only when proxyExit returns false.
        if (!hasInit || !proxyExit(activity, mExitListener)) {
            new GambleDialog(activity).BuildConfirm("退出游戏", "不再多玩一会吗亲?", "退出", "取消", true, new GambleDialog.GambleDialogListener() {
                @Override
                public void ensure() {
                    LogUtil.i("Gamble_Life", "退出游戏");
                    mExitListener.onExit();
                }

                @Override
                public void cancel() {
                    LogUtil.i("Gamble_Life", "取消退出");
                }
            }).show();
        }
    }

    /**
     * The lifecycle hooks run on whatever thread the host calls the matching public method from.
     */
    protected abstract void proxyOnStart();

    protected abstract void proxyOnResume();

    protected abstract void proxyOnPause();

    protected abstract void proxyOnStop();

    protected abstract void proxyOnRestart();

    protected abstract void proxyOnDestroy();

    protected abstract void proxyOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    protected abstract void proxyOnActivityResult(int requestCode, int resultCode, Intent data);

    protected abstract void proxyOnNewIntent(Intent intent);

    protected abstract void proxyOnWindowFocusChanged(boolean hasFocus);

    protected abstract void proxyOnConfigurationChanged(Configuration newConfig);

    /**
     * Called on the UI thread once server init succeeds. Its success result string is not passed
     * on to the game.
     */
    protected abstract void proxyInit(Activity activity, IInitListener iInitListener);

    /**
     * The success string from this hook is sent unchanged to the server as the "data" login param.
     */
    protected abstract void proxyLogin(Activity activity, ILoginListener iLoginListener);

    /**
     * Called by logout after the flags are cleared, and also by the confirm button of the code
     * 10011 login dialog.
     */
    protected abstract void proxyLogout(Activity activity);

    protected abstract void proxySubmitRoleInfo(Activity activity, GameRoleInfo gameRoleInfo);

    /**
     * Called during login when hasIdentify is false, and by doIdentify. Its login callbacks are
     * posted to the UI thread.
     */
    protected abstract void proxyDoIdentify(IIdentificationListener iIdentificationListener);

    protected abstract void proxyPay(Activity activity, GamePayParams gamePayParams, IPayListener iPayListener);

    /**
     * Returning true means the channel handled the back press, so exit is not called.
     */
    protected abstract boolean proxyOnBackPressed(IExitListener exitListener);

    /**
     * Returning true means the channel handles the exit itself and the default confirm dialog is
     * skipped. It is only called after init.
     */
    protected abstract boolean proxyExit(Activity activity, IExitListener exitListener);

    /**
     * The result is merged with putAll into the login params, so it must not be null.
     */
    protected abstract HashMap<String, String> proxyLoginParamsBonus();

    /**
     * The returned map is serialised to JSON and sent as the order's ext field.
     */
    protected abstract Map<String, String> getChannelOrderSpecialParam(GamePayParams gamePayParams);

    /**
     * Receives the payment params parsed from TradeActivity's success string, after the game's
     * listener has been called.
     */
    protected abstract void orderResultSuccess(GamePayParams gamePayParams);

    /**
     * Returns null until the first successful server login, and keeps the last id after logout.
     */
    protected String getProxyUserID() {
        return userID;
    }

    /**
     * Setting this to true before login makes the next login skip proxyDoIdentify.
     */
    protected void setHasIdentify(boolean hasIdentify) {
        this.hasIdentify = hasIdentify;
    }

    /**
     * Adds channel, channel_id and platform_version into the given map, replacing any caller
     * values under those keys, and returns that same map. A null argument gets a new map instead.
     */
    private Map<String, String> addChannelInfo(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("channel", getChannelName());
        params.put("channel_id", String.valueOf(getChannelID()));
        params.put("platform_version", getChannelVersion());
        return params;
    }
}
