/*
 * Adapts the game's channel proxy hooks onto the GambleCenter SDK. Lifecycle hooks show or hide
 * its float ball, and init, login, logout, role submission, identity checks and exit are
 * forwarded, with results translated back to the proxy's listeners. Two flags drive reporting.
 * uploadJRTT is set in proxyInit when a JRTT app id is configured, and it enables AppLog init and
 * events. uploadRY is cleared on login, logout and exit and set when login returns eliminate "0";
 * its reports are only logged. proxyInit must run first, because it stores the activity that
 * resume, pause and getLandscape use.
 */
package com.fensatia.channel.center;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.fensatia.center.GambleCenter;
import com.fensatia.center.beans.GameRoleInfoCenter;
import com.fensatia.center.callbacks.IExitListenerCenter;
import com.fensatia.center.callbacks.IIdentificationListenerCenter;
import com.fensatia.center.callbacks.IInitListenerCenter;
import com.fensatia.center.callbacks.ILoginListenerCenter;
import com.fensatia.center.callbacks.ILogoutListenerCenter;
import com.fensatia.proxy.beans.GamePayParams;
import com.fensatia.proxy.beans.GameRoleInfo;
import com.fensatia.proxy.callbacks.IExitListener;
import com.fensatia.proxy.callbacks.IIdentificationListener;
import com.fensatia.proxy.callbacks.IInitListener;
import com.fensatia.proxy.callbacks.ILoginListener;
import com.fensatia.proxy.callbacks.IPayListener;
import com.fensatia.proxy.proxy.ChannelProxy;
import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.GSONUtil;
import com.fensatia.proxy.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class Center extends ChannelProxy {

    private String userId;//用户ID
    private ILoginListener listener;
    /**
     * Extra login data returned by proxyLoginParamsBonus; it is null until a login succeeds and is
     * set back to null by the logout callback.
     */
    private HashMap <String,String>loginParamsBonus;
    /**
     * Assigned in proxyInit; resume, pause and getLandscape dereference it, so calling them before
     * init throws a NullPointerException.
     */
    private Activity mActivity;

    private boolean uploadRY   = false ;//支持热云上报
    private boolean uploadJRTT = false ;//支持头条上报

    @Override
    protected void proxyOnStart() {

    }

    @Override
    protected void proxyOnResume() {
        // The float ball is shown on every resume and hidden on every pause; AppLog gets the
        // matching resume and pause calls only when uploadJRTT is set.
        GambleCenter.getInstance().showFloatBall(mActivity);
        //当Activity显示出来后,要调用此方法
        if(uploadJRTT){
            AppLog.onResume(mActivity);
        }
    }

    @Override
    protected void proxyOnPause() {
        GambleCenter.getInstance().hideFloatBall();
        if(uploadJRTT){
            AppLog.onActivityPause();
        }
    }

    @Override
    protected void proxyOnStop() {

    }

    @Override
    protected void proxyOnRestart() {

    }

    @Override
    protected void proxyOnDestroy() {

    }

    @Override
    protected boolean proxyOnBackPressed(IExitListener listener) {
        return false;
    }

    @Override
    protected void proxyOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    protected void proxyOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void proxyOnNewIntent(Intent intent) {

    }

    @Override
    protected void proxyOnConfigurationChanged(Configuration newConfig) {

    }

    @Override
    protected void proxyOnWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onApplicationAttachBaseContext(Application application, Context base) {
        // The base class runs first, and then the SDK receives the same application and context.
        super.onApplicationAttachBaseContext(application, base);
        //调用SDK的Application的onApplicationAttachBaseContext方法
        GambleCenter.getInstance().onApplicationAttachBaseContext(application, base);
    }

    @Override
    protected void proxyInit(final Activity activity, final IInitListener iInitListener) {
        this.mActivity = activity;

        //判断是否需要头条上报
        if(ConfigReaderUtil.getSDKParam("Gamble_JRTT_APPID")!=null){
            LogUtil.e("Gamble_Common","需要上报头条");
            this.uploadJRTT = true;
        }

        GambleCenter.getInstance().setDebugMode(LogUtil.getDebugMode());
        //添加注销事件的回调
        GambleCenter.getInstance().addLogoutListener(activity, new ILogoutListenerCenter() {
            @Override
            public void onLogout(Boolean isReLogin) {

                if (getLogoutListener() != null) {
                    loginParamsBonus=null;
                    getLogoutListener().onLogout(isReLogin);
                }

            }
        });
        // 设定DeviceID
        GambleCenter.getInstance().setDeviceID(getIMEI());
        // The device id from getIMEI is handed to the SDK before init starts.
        GambleCenter.getInstance().init(activity, new IInitListenerCenter() {
            @Override
            public void onSuccess(String s) {
                // The game's init listener is notified first, so AppLog is initialized only after
                // that callback returns.
                iInitListener.onSuccess(s);
                //需要头条上报则开启头条能力
                if(uploadJRTT){
                    LogUtil.e("Gamble_Common","需要上报头条...");

                    // AppLog is configured with the JRTT app id and the package id from the SDK
                    // params; the logger, play, A/B and auto-start options are set before
                    // AppLog.init.
                    InitConfig config = new InitConfig(ConfigReaderUtil.getSDKParam("Gamble_JRTT_APPID"), ConfigReaderUtil.getSDKParam("Gamble_PackageID"));
                    config.setUriConfig(0);
                    config.setLogger(new ILogger() {
                        @Override
                        public void log(String s, Throwable throwable) {
                            LogUtil.e("Gamble_Debug", "头条日志: "+s + ",   throwable: " + throwable);
                        }
                    });
                    config.setEnablePlay(true);
                    config.setAbEnable(true);
                    config.setAutoStart(true);
                    AppLog.init(activity, config);
                }

            }

            @Override
            public void onFail(String s) {
                iInitListener.onFail(s);
            }
        });
    }

    public static WindowManager getWindowManager(Context context)
    {
        return (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Fills a new Point with the size reported by the default display.
     */
    private static Point getPoint(WindowManager windowManager)
    {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * A null context returns false without reading mActivity.
     */
    protected boolean getLandscape(Context context)
    {
        // The check reads mActivity, not the context passed in.
        return (context != null) && (this.mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void proxyLogin(final Activity activity, final ILoginListener iLoginListener) {
        //重置热云上报标记
        uploadRY = false;

        // Converts the SDK's login JSON into the proxy's format: only uid, time and sign are
        // copied, channel and game_id are added, and birthday goes to loginParamsBonus.
        GambleCenter.getInstance().login(activity, new ILoginListenerCenter() {
            @Override
            public void onSuccess(String resultJson) {
                LogUtil.e("Gamble_Common", "官网账号登陆成功: "+resultJson);
                //登录返回的数据和官网的不同，需转换一下数据
                Map<String,String> loginResult = GSONUtil.convertToMap(resultJson);
                Map<String, String> resultParam = new HashMap<String, String>();
                resultParam.put("uid", loginResult.get("uid"));
                resultParam.put("time", loginResult.get("time"));
                resultParam.put("sign", loginResult.get("sign"));
                resultParam.put("channel",getChannelName());
                resultParam.put("game_id", ConfigReaderUtil.getSDKParam("Gamble_GameID"));
                // Every successful login marks the user as identified, whatever the result
                // contains.
                setHasIdentify(true);
                // 另外参数(额外信息) (可以为空)
                loginParamsBonus = new HashMap<String, String>();
                loginParamsBonus.put("birthday", loginResult.get("birthday"));
                //eliminate == 0 时需要上报热云
                if(loginResult.get("eliminate").equals("0")){
                    LogUtil.e("Gamble_Common","需要上报热云");
                    uploadRY = true;
                }
                //需要上报热云
                if(uploadRY){
                    //判断是否为注册登录
                    if(Boolean.parseBoolean(loginResult.get("isRegister"))){
                        // Boolean.parseBoolean returns true only for "true" in any letter case, so
                        // a missing or other value counts as a plain login, which logs only the
                        // second message.
                        LogUtil.e("Gamble_Common","上报热云-注册: "+resultJson);
                    }
                    LogUtil.e("Gamble_Common","上报热云-登录: "+ resultJson);
                }

                //判断是否需要上报头条
                if(uploadJRTT){

                    //判断是否为注册登录
                    if(Boolean.parseBoolean(loginResult.get("isRegister"))){
                        LogUtil.e("Gamble_Common","上报今日头条-注册: "+resultJson);
                        // The register event is sent after setUserUniqueID, so AppLog already
                        // holds this uid when the event goes out.
                        AppLog.setUserUniqueID(loginResult.get("uid"));
                        // 上报新增用户事件，手机号注册
                        GameReportHelper.onEventRegister("mobile", true);
                    }

                }

                // The game receives only the converted map, not the SDK's raw JSON.
                iLoginListener.onSuccess(GSONUtil.convertToString(resultParam));
            }

            @Override
            public void onFail(String error) {
                iLoginListener.onFail(error);
            }
        });
    }

    /**
     * Returns null if no login has succeeded yet or if the logout callback has cleared it.
     */
    @Override
    protected HashMap <String,String> proxyLoginParamsBonus() {

        //适配SDK登录态信息, 类型为 HashMap<String,String>
        return loginParamsBonus;
    }

    @Override
    protected void proxyLogout(Activity activity) {
        //调用官网注销方法
        uploadRY = false;
        GambleCenter.getInstance().logout(activity,false);
    }

    @Override
    protected void proxySubmitRoleInfo(Activity activity, GameRoleInfo roleInfo) {

        LogUtil.e("Gamble_Common", "Do proxySubmitRoleInfo: " + activity + "   " + roleInfo);

        //适配SDK角色数据
        GameRoleInfoCenter roleInfoCenter = new GameRoleInfoCenter();
        // Copies the proxy role info field by field into the SDK's role type before submitting it.
        roleInfoCenter.setSubmitType(roleInfo.getSubmitType());
        roleInfoCenter.setServerId(roleInfo.getServerId());
        roleInfoCenter.setServerName(roleInfo.getServerName());
        roleInfoCenter.setRoleId(roleInfo.getRoleId());
        roleInfoCenter.setRoleName(roleInfo.getRoleName());
        roleInfoCenter.setRoleLevel(roleInfo.getRoleLevel());
        roleInfoCenter.setVip(roleInfo.getVip());
        roleInfoCenter.setBalance(roleInfo.getBalance());
        roleInfoCenter.setPartyId(roleInfo.getPartyId());
        roleInfoCenter.setPartyName(roleInfo.getPartyName());
        roleInfoCenter.setRoleCreateTime(roleInfo.getRoleCreateTime());
        roleInfoCenter.setRoleLevelUpTime(roleInfo.getRoleLevelUpTime());
        GambleCenter.getInstance().submitRoleInfo(activity,roleInfoCenter);
    }

    @Override
    protected void proxyPay(Activity activity, GamePayParams gameParams, final IPayListener payListener) {

    }

    /**
     * 渠道订单的额外参数
     *
     * @param gameParams 支付参数透传
     * @return 本渠道没有额外参数，返回 null
     */
    @Override
    protected Map<String, String> getChannelOrderSpecialParam(GamePayParams gameParams) {
        return null;
    }

    /**
     * Runs after an order succeeds. With uploadRY set, the purchase is only logged; with
     * uploadJRTT set, a purchase event is also sent.
     */
    @Override
    protected void orderResultSuccess(GamePayParams gameParams){
        //需要上报热云
        if(uploadRY){
            LogUtil.e("Gamble_Common","上报热云-支付: "+ gameParams);
        }
        //需要上报今日头条
        if(uploadJRTT) {
            // The amount is the total price divided by 100, so a total of 600 is reported as 6.
            LogUtil.e("Gamble_Common", "上报今日头条-支付: " + gameParams);
            // 上报购买事件，数量记为 1，金额由分换算为元
            GameReportHelper.onEventPurchase("", "", "", 1, "", "¥", true, gameParams.getTotalPrice()/100);
        }

    }


    @Override
    protected boolean proxyExit(Activity activity, final IExitListener exitListener) {

        // Always returns true; the game's exit listener fires only when the SDK's exit callback
        // runs, and uploadRY is cleared just before that.
        GambleCenter.getInstance().exit(activity, new IExitListenerCenter() {
            @Override
            public void onExit() {
                //关闭热云上报
                if(uploadRY){
                    LogUtil.e("Gamble_Common","上报热云-退出游戏");
                    uploadRY = false;
                }
                exitListener.onExit();
            }
        });

        return true;

    }

    @Override
    protected void proxyDoIdentify(final IIdentificationListener listener) {

        LogUtil.e("Gamble_Common", "proxyDoIdentify");

        // Passes the SDK's identification success and failure straight through to the proxy's
        // listener.
        IIdentificationListenerCenter identificationListenerCenter = new IIdentificationListenerCenter() {
            @Override
            public void onSuccess(String certificationInfo) {
                listener.onSuccess(certificationInfo);
            }

            @Override
            public void onFail(String error) {
                listener.onFail(error);
            }
        };

        GambleCenter.getInstance().doIdentify(identificationListenerCenter);

    }

    /**
     * Fixed channel identity: id 0, name "mot" and version "1.0"; proxyLogin also sends the name
     * as the channel field.
     */
    @Override
    public int getChannelID() {
        return 0;
    }

    @Override
    public String getChannelName() {
        return "mot";
    }

    @Override
    public String getChannelVersion() {
        return "1.0";
    }
}
