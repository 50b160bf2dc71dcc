/*
 * Connects the Pool framework's channel interface to the channel SDK reached through
 * GambleSDK.getInstance(). The framework gets the single instance from getInstance, forwards
 * activity lifecycle calls to it, and calls onCreate first: onCreate registers the logout and exit
 * listeners and starts SDK initialization. Login results are parsed and passed to
 * PoolLoginChecker. Payment first creates a framework order, then gives the SDK a parameter bundle
 * built from the order, the pay info and the last submitted role. submitRoleData stores that role
 * in mRoleInfo, so pay fails until a role has been submitted, and mContext holds the latest
 * activity for SDK calls that need one.
 */
package com.sybevio.app.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import com.fensatia.proxy.GambleSDK;
import com.fensatia.proxy.beans.GamePayParams;
import com.fensatia.proxy.beans.GameRoleInfo;
import com.fensatia.proxy.callbacks.IExitListener;
import com.fensatia.proxy.callbacks.IInitListener;
import com.fensatia.proxy.callbacks.ILoginListener;
import com.fensatia.proxy.callbacks.ILogoutListener;
import com.fensatia.proxy.callbacks.IPayListener;
import com.fensatia.proxy.callbacks.ISubmitRoleInfoListener;
import com.sybevio.app.sdk.framework.PoolLoginChecker;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolPayCreateOrder;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderListener;
import com.sybevio.app.sdk.framework.PoolProxy;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSdkHelper;

import org.json.JSONObject;

/**
 * Listener fields, loginCustomString and sdkUserId are not declared here and come from PoolProxy.
 */
public class PoolProxyChannel extends PoolProxy {
    private static PoolProxyChannel instance;
    /**
     * Last role passed to submitSdkRoleInfo; it is null until then, and both pay and the exit
     * listener read it.
     */
    private PoolRoleInfo mRoleInfo;
    //这里放你们游戏/渠道sdk的外层Activity,用个成员变量保存,有的sdk接口要用
    private Activity mContext;

    /**
     * Creates the shared instance lazily with double-checked locking, so first calls from two
     * threads at once still build only one object.
     */
    public static PoolProxyChannel getInstance() {
        if (instance == null) {
            synchronized (PoolProxyChannel.class) {
                if (instance == null) {
                    instance = new PoolProxyChannel();
                }
            }
        }
        return instance;
    }

    PoolProxyChannel() {

    }


    @Override
    public void onStart(Activity mActivity) {
        GambleSDK.getInstance().onStart();
    }

    @Override
    public void onStop(Activity mActivity) {
        GambleSDK.getInstance().onStop();

    }

    @Override
    public void onResume(Activity mActivity) {
        // Refreshes mContext so later SDK calls that need an activity use the one currently in
        // front.
        mContext = mActivity;
        GambleSDK.getInstance().onResume();
    }

    @Override
    public void onPause(Activity mActivity) {
        GambleSDK.getInstance().onPause();
    }

    @Override
    public void onRestart(Activity mActivity) {
        GambleSDK.getInstance().onRestart();
    }

    @Override
    public void onDestroy(Activity mActivity) {
        GambleSDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Activity mActivity, Intent intent) {
        GambleSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        GambleSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        GambleSDK.getInstance().onWindowFocusChanged(hasFocus);
    }


    @Override
    public void getChannelParams() {
    }

    @Override
    public void onCreate(Activity mActivity) {
        mContext = mActivity;

        // Marks the framework as initialized at once, before the SDK's init callback has reported
        // success or failure.
        PoolSdkHelper.hasInit = true;
        //注销监听
        GambleSDK.getInstance().addLogoutListener(new ILogoutListener() {
            @Override
            public void onLogout(Boolean isReLogin) {
                // Only a logout with isReLogin true is reported to the framework; a false value is
                // ignored here.
                if (isReLogin) {
                    if (logoutListener != null) {
                        logoutListener.onLogoutSuccess();
                    }
                }
            }
        });
        //退出游戏监听
        GambleSDK.getInstance().addExitListener(new IExitListener() {
            @Override
            public void onExit() {
                // When the framework waits on an exit dialog, the last role is resubmitted with
                // type 5 and then 1 is reported; otherwise the general callback gets 1. If no role
                // was ever submitted, the resubmit is skipped and the result is still reported.
                if (exitDialogListener != null) {
                    submitSdkRoleInfo(mRoleInfo, 5);
                    exitDialogListener.onDialogResult(1, "success");
                } else if (callBackListener != null) {
                    callBackListener.poolSdkCallBack(1, "success");
                }

            }
        });

        //SDK初始化
        GambleSDK.getInstance().init(mActivity, new IInitListener() {
            @Override
            public void onSuccess(String s) {
                // The init outcome is reported as code 11 on success, and as -11 with the SDK's
                // message on failure.
                callBackListener.poolSdkCallBack(11, "success");
            }

            @Override
            public void onFail(String errMsg) {
                if (callBackListener != null) {
                    callBackListener.poolSdkCallBack(-11, "" + errMsg);
                }
            }
        });


    }

    @Override
    public void login(Activity mActivity, String custom) {
        // Kept so that loginCheck can attach the caller's custom string to the login info after
        // the SDK answers.
        this.loginCustomString = custom;
        //登录gamesdk---此回调中调用loginCheck()，将返回参数进行验证
        GambleSDK.getInstance().login(mActivity, new ILoginListener() {
            @Override
            public void onSuccess(String loginMsg) {
                try {
                    // The SDK answers with JSON; a missing sign, user_id, timestamp or gid key
                    // throws, and the exception message is reported through onLoginFailed.
                    JSONObject jsonObject = new JSONObject(loginMsg);
                    String sign = jsonObject.getString("sign");
                    String userId = jsonObject.getString("user_id");
                    String time = jsonObject.getString("timestamp");
                    String gid = jsonObject.getString("gid");
                    loginCheck(userId, time, gid, sign);
                } catch (Exception e) {
                    if (loginListener != null) {
                        loginListener.onLoginFailed("" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFail(String errMsg) {
                if (loginListener != null) {
                    loginListener.onLoginFailed("" + errMsg);
                }
            }
        });
    }


    /**
     * 校验接口
     */
    private void loginCheck(String userId, String time, String gid, String token) {
        // The SDK's sign becomes the token, user_id becomes the open id and gid goes into the
        // other field; the user name is left empty.
        PoolLoginInfo loginInfo = createLoginInfo();
        loginInfo.setToken(token);
        loginInfo.setTimestamp(time);
        loginInfo.setOpenId(userId);
        loginInfo.setCustom(loginCustomString);
        loginInfo.setUserName("");
        loginInfo.setOther(gid);
        //交由PoolLoginChecker进行校验
        new PoolLoginChecker(loginInfo, loginListener).startCheck();
    }


    @Override
    public void pay(final Activity mActivity, final PoolPayInfo poolPayInfo) {
        // The order needs the role's diamond, party and vip, which submitRoleData provides.
        if (mRoleInfo == null) {
            // Fails early with the pay info's custom string, and no order is created.
            if (payListenter != null) {
                payListenter.onPayFailed(poolPayInfo.getCustom(), "请先提交角色信息");
            }
            return;
        }
        //创建订单
        PoolPayCreateOrder createOrder = new PoolPayCreateOrder(poolPayInfo, sdkUserId, createPayCreateOrderUrl());
        createOrder.createOrder(mActivity, new PoolPayOrderListener() {

            // 创建订单成功
            @Override
            public void onCreateOrderSuccess(final PoolPayOrderInfo poolOrderInfo) {
                GamePayParams payParams = new GamePayParams();
                // mRoleInfo was checked in pay; it is set in submitSdkRoleInfo.
                // Diamond must be an integer string.
                payParams.setBalance(Integer.parseInt(mRoleInfo.getDiamond()));
                payParams.setBuyNum(1);
                payParams.setCallBackUrl(createPayUrl());
                // The framework query id serves as both extension and game order id, which ties
                // the SDK payment back to the created order.
                payParams.setExtension(poolOrderInfo.getQueryId());
                payParams.setGameOrderID(poolOrderInfo.getQueryId());
                payParams.setPartyName(mRoleInfo.getPartyName());
                // Amount must be an integer string and is multiplied by 100; for example "6" gives
                // 600. Since the buy count is 1, the same value is used for both unit and total
                // price.
                int price = Integer.parseInt(poolPayInfo.getAmount()) * 100;
                payParams.setPer_price(price);
                payParams.setProductDesc(poolPayInfo.getProductDesc());
                payParams.setProductId(poolOrderInfo.getProductId());
                payParams.setProductName(poolPayInfo.getProductName());
                // Exchange, role level, server id and post time must all be numeric strings; a
                // parse failure throws inside this callback.
                payParams.setRatio(Integer.parseInt(poolPayInfo.getExchange()));
                payParams.setRoleId(poolOrderInfo.getRoleID());
                payParams.setRoleLevel(Integer.parseInt(poolPayInfo.getRoleLevel()));
                payParams.setRoleName(poolPayInfo.getRoleName());
                payParams.setServerId(Integer.parseInt(poolOrderInfo.getServerID()));
                payParams.setServerName(poolPayInfo.getServerName());
                payParams.setTimeStamp(Long.parseLong(poolOrderInfo.getPostTime()));
                payParams.setTotalPrice(price);
                payParams.setVip(mRoleInfo.getVipLevel());

                // 创建订单成功，调起sdk的支付页面
                GambleSDK.getInstance().pay(mActivity, payParams, new IPayListener() {
                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onFail(String s) {
                        if (payListenter != null) {
                            // SDK failures go to the framework with the order's custom string;
                            // concatenating with an empty string turns a null message into "null".
                            payListenter.onPayFailed("" + poolOrderInfo.getCustom(), "" + s);
                        }
                    }
                });
            }

            /**
             * 创建订单失败，支付失败
             */
            @Override
            public void onCreateOrderFailed(String errorMsg) {
                if (payListenter != null) {
                    // A failed order creation is reported with the pay info's custom string,
                    // because no order info exists yet.
                    payListenter.onPayFailed(poolPayInfo.getCustom(), errorMsg);
                }
            }
        });
    }


    private void submitSdkRoleInfo(PoolRoleInfo roleInfo, int type) {
        // A null role is ignored, and mRoleInfo keeps its earlier value.
        if (roleInfo == null) {
            return;
        }
        // Stored before any parsing, so pay can see this role even if a later parse throws.
        mRoleInfo = roleInfo;
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setSubmitType(type);
        gameRoleInfo.setBalance(Integer.parseInt(roleInfo.getDiamond()));
        gameRoleInfo.setPartyId(Integer.parseInt(roleInfo.getPartyId()));
        gameRoleInfo.setPartyName(roleInfo.getPartyName());
        // Times are divided by 1000 and truncated to int; for example 1700000000123 becomes
        // 1700000000.
        gameRoleInfo.setRoleCreateTime((int) (roleInfo.getRoleCTime() / 1000));
        gameRoleInfo.setRoleId(roleInfo.getRoleID());
        gameRoleInfo.setRoleName(roleInfo.getRoleName());
        gameRoleInfo.setRoleLevel(Integer.parseInt(roleInfo.getRoleLevel()));
        gameRoleInfo.setRoleLevelUpTime((int) (roleInfo.getRoleChangeTime() / 1000));
        gameRoleInfo.setServerId(Integer.parseInt(roleInfo.getServerID()));
        gameRoleInfo.setServerName(roleInfo.getServerName());
        gameRoleInfo.setVip(Integer.parseInt(roleInfo.getVipLevel()));

        // Uses mContext, so it relies on onCreate, onResume or a permission result having set it;
        // neither result is passed on to the framework.
        GambleSDK.getInstance().submitRoleInfo(mContext, gameRoleInfo, new ISubmitRoleInfoListener() {
            @Override
            public void onSuccess() {
                //提交数据成功
            }

            @Override
            public void onFail(String s) {
                //提交数据失败
            }
        });
    }


    @Override
    public void submitRoleData(Activity mActivity, PoolRoleInfo poolRoleInfo) {
        //将pool的调用类型映射为sdk的提交类型
        String callType = poolRoleInfo.getCallType();
        // Call type "2" submits as 2, "1" as 3, "3" as 4 and "4" as 1. Any other value submits
        // nothing and leaves mRoleInfo unchanged. Type 5 is only sent by the exit listener.
        if (callType.equals("2")) {
            submitSdkRoleInfo(poolRoleInfo, 2);
        } else if (callType.equals("1")) {
            submitSdkRoleInfo(poolRoleInfo, 3);
        } else if (callType.equals("3")) {
            submitSdkRoleInfo(poolRoleInfo, 4);
        } else if (callType.equals("4")) {
            submitSdkRoleInfo(poolRoleInfo, 1);
        }
    }


    /**
     * Hands control to the SDK's back handling; the result reaches the framework through the exit
     * listener registered in onCreate, not from here.
     */
    @Override
    public void showExitDialog(Activity mActivity) {
        //直接调用渠道sdk的退出框
        GambleSDK.getInstance().onBackPressed();
    }

    /**
     * Builds a local confirm dialog that reports 1 on confirm and -1 on cancel through
     * exitDialogListener.
     */
    private void exitDialog(final Activity mActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("确定要退出游戏吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitDialogListener.onDialogResult(1, "退出成功");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitDialogListener.onDialogResult(-1, "取消退出");
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean hasExitDialog() {
        //判断渠道有没有退出页面,有退出返回true,没有退出false
        return true;
    }

    @Override
    public void logout(Activity activity) {
        GambleSDK.getInstance().logout(activity);
    }

    @Override
    public void switchAccount(Activity activity) {
    }

    /**
     * Logout is supported: logout forwards to the SDK, and the SDK's logout listener answers
     * through logoutListener.
     */
    @Override
    public boolean hasLogout() {
        return true;
    }

    /**
     * Account switching is not offered, which matches the empty switchAccount.
     */
    @Override
    public boolean hasSwitchAccount() {
        return false;
    }

    @Override
    public boolean hasChannelCenter(Activity context) {
        return false;
    }

    @Override
    public void openChannelCenter(Activity context) {
    }

    @Override
    public void onRequestPermissionsResult(Activity mActivity, int requestCode, String[] permissions, int[] grantResults) {
        // This overload only records the activity; the SDK is informed in the other overload.
        mContext = mActivity;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Falls back to the helper's context when no activity has been recorded yet.
        if (mContext == null) {
            mContext = PoolSdkHelper.getContext();
        }
        GambleSDK.getInstance().onRequestPermissionsResult(mContext, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes mContext as it was recorded, without the fallback used for permission results.
        GambleSDK.getInstance().onActivityResult(mContext, requestCode, resultCode, data);
    }
}
