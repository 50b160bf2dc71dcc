/*
 * Hosts the account login screens in one Activity and holds the related login helpers. onCreate
 * either runs a silent login with the stored mobile, or builds the login, phone-login and register
 * pages and shows them one at a time through renewView. A successful auto-login copies the
 * server's user data into SdkController's static fields and saves the account with recordAccount.
 * It then applies the server's real-name rule and reports to the static loginListener before
 * finishing. Other helpers check the WeChat binding in red-bag mode, prompt for identity
 * verification, and control whether Back cancels the login.
 */
package com.fensatia.center.views.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.fensatia.center.base.ContentHolder;
import com.fensatia.center.beans.LoginResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.beans.WXIDResult;
import com.fensatia.center.session.SdkController;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.callbacks.ILoginListenerCenter;
import com.fensatia.center.utils.AppConfig;
import com.fensatia.center.utils.FlagStore;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.HttpConnector;
import com.fensatia.center.utils.JsonUtil;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.PreferenceUtil;
import com.fensatia.center.utils.ToastUtil;
import com.fensatia.center.views.other.GambleBindWXDialog;
import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.center.views.other.IdentificationDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginDialog extends Activity {
    private ContentHolder currentView;
    private LoginView loginView;
    private PhoneLoginVIew phoneLoginVIew;
    private RegisterView registerView;
    private FrameLayout container;
    private Activity mActivity;

    /**
     * Static so callers can set it before starting this Activity; every success and failure path
     * here calls it without a null check, so it must be set first.
     */
    public static ILoginListenerCenter loginListener = null;
    public static final int VIEW_LOGIN = 0;
    public static final int VIEW_PHONE_LOGIN = 1;
    public static final int VIEW_REGISTER = 2;

    /**
     * Read from the launch intent only on the page path; checkWXStatus does nothing unless it is
     * true.
     */
    private boolean isRedBagMode = false;

    private boolean isPhoneAutoLogin = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        container = new FrameLayout(mActivity);

        // When this extra is true, none of the three pages is built, so renewView is meant only
        // for the page path.
        isPhoneAutoLogin = getIntent().getBooleanExtra("IsPhoneAutoLogin", false);

        if(isPhoneAutoLogin){
            loginByPhoneAuto();
        }else {
            loginView = new LoginView(this);
            phoneLoginVIew = new PhoneLoginVIew(this);
            registerView = new RegisterView(this);

            isRedBagMode = getIntent().getBooleanExtra("IsRedBagMode", false);

            renewView(VIEW_LOGIN);
        }
    }

    /**
     * Swaps the single child of the FrameLayout for the page matching a VIEW_ constant. Any other
     * value keeps the previous currentView. setContentView is called on every switch.
     */
    public void renewView(int what) {
        container.removeAllViews();
        switch (what) {
            case VIEW_LOGIN:
                currentView = loginView;
                break;
            case VIEW_PHONE_LOGIN:
                currentView = phoneLoginVIew;
                break;
            case VIEW_REGISTER:
                currentView = registerView;
                break;
        }
        // Each page object is created once in onCreate and reused, so switching back shows the
        // same instance with any state it still holds.
        container.addView(currentView.getContent());
        setContentView(container);
        container.requestFocus();
    }

    /**
     * In red-bag mode, asks the server for the user's WeChat openid under the configured game id.
     * An empty or null openid opens a dialog offering to bind WeChat. A non-zero result code is
     * only logged.
     */
    public void checkWXStatus(){
        if(isRedBagMode){
            // 检查微信绑定状态,未绑定,提示绑定
            Map<String, String> map = new HashMap<>();
            map.put("ct", "red_packet");
            map.put("ac", "getwx");
            map.put("game_id_proxy", AppConfig.get("Gamble_GameID"));
            map.put("user_id", SdkController.userID);

            HttpConnector.requestPostAsync(mActivity, "https://api.gamecenter.example/", map,
                    WXIDResult.class, new IConnectionListenerCenter() {
                @Override
                public <T extends ResponseBeanCenter> void onSuccess(T result) {
                    WXIDResult wx = (WXIDResult) result;

                    if (wx.getCode() == 0) {
                        Logger.e("GambleCenter_Common", "官网SDK查询微信绑定状态成功: " + result.getMsg());

                        if(wx.getOpenid() == null || TextUtils.isEmpty(wx.getOpenid())){
                            // 弹出绑定微信提示
                            GambleBindWXDialog bindWXDialog = new GambleBindWXDialog(SdkController.getActivity(),
                                    new GambleBindWXDialog.GambleBindWXDialogListener() {
                                        @Override
                                        public void bindWX() {
                                            // Starts WeChat OAuth through the shared API object
                                            // with the userinfo scope; this class does not handle
                                            // the response.
                                            SendAuth.Req req = new SendAuth.Req();
                                            req.scope = "snsapi_userinfo";
                                            req.state = "wechat_sdk_demo_test";

                                            SdkController.getWxApi().sendReq(req);
                                        }
                                    });
                            bindWXDialog.show();
                        }

                    } else {
                        Logger.e("GambleCenter_Common", "官网SDK查询微信绑定状态失败: " + result.getMsg());
                    }
                }

                @Override
                public void onFail(String info) {
                    Logger.e("GambleCenter_Common", "官网SDK发起网络请求失败: " + info);
                    ToastUtil.show(mActivity, "发起网络请求失败: " + info);
                }
            });
        }
    }

    // 号码自登录使用
    public void loginByPhoneAuto() {
        // The waiting dialog is dismissed at the end of both callbacks, after finish() has already
        // been called.
        final GambleDialog waitDialog = new GambleDialog(mActivity).BuildWaiting("正在登陆");
        waitDialog.show();
        Map<String, String> map = new HashMap<>();
        // Logs in by mobile number alone (mode "2"), so SdkController.mobile must already hold a
        // number.
        map.put("mode", "2");
        map.put("account", SdkController.mobile);
        map.put("ct", "user");
        map.put("ac", "login");

        HttpConnector.requestPostAsync(mActivity, "https://api.gamecenter.example/", map,
                LoginResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T result) {
                LoginResult loginResult = (LoginResult) result;
                if (loginResult.getCode() == 0) {
                    // The server's name, user id, password and phone values become the session
                    // key, user id, access token and mobile for the rest of the SDK.
                    SdkController.sessionKey = loginResult.getName();
                    SdkController.userID = loginResult.getUser_id();
                    SdkController.accessToken = loginResult.getPassword();
                    SdkController.mobile = loginResult.getPhone();
                    SdkController.identifyStatus = loginResult.getReal_name_status();

                    try {
                        if (!TextUtils.isEmpty(loginResult.getRealname_award())) {
                            SdkController.extraInfo = new JSONObject(loginResult.getRealname_award());
                        }
                    } catch (Exception e) {
                        Logger.e("GambleCenter_Common", "实名奖励内容转化失败: " + e.toString());
                    }

                    // A fresh map replaces any earlier identity info; its JSON form is what
                    // loginListener.onSuccess receives.
                    SdkController.identifyInfo = new HashMap<>();
                    SdkController.identifyInfo.put("uid", loginResult.getUser_id());
                    SdkController.identifyInfo.put("time", String.valueOf(loginResult.getTimestamp()));
                    SdkController.identifyInfo.put("sign", loginResult.getSign());
                    SdkController.identifyInfo.put("age", String.valueOf(loginResult.getAge()));
                    SdkController.identifyInfo.put("birthday", loginResult.getBirthday());
                    SdkController.identifyInfo.put("idCard_name", loginResult.getIdCard_name());
                    SdkController.identifyInfo.put("idCard_id", loginResult.getIdCard_id());
                    SdkController.identifyInfo.put("eliminate", String.valueOf(loginResult.getEliminate()));
                    SdkController.identifyInfo.put("isRegister", "true");

                    // Saves the phone as the account name with the returned password, so it
                    // becomes the most recent stored account.
                    recordAccount(mActivity, loginResult.getPhone(), loginResult.getPassword());

                    // 实名认证节点
                    if (loginResult.getLogin_real_name_cfg() == 0 || loginResult.getReal_name_status() == 1) {
                        loginListener.onSuccess(GSONUtil.convertToString(SdkController.identifyInfo));
                    } else if (loginResult.getLogin_real_name_cfg() == 1) {
                        identifyAccount(false);
                    } else if (loginResult.getLogin_real_name_cfg() == 2) {
                        identifyAccount(true);
                        loginListener.onSuccess(GSONUtil.convertToString(SdkController.identifyInfo));
                    }
                    finish();
                } else {
                    loginListener.onFail(result.getMsg());
                    finish();
                }

                waitDialog.dismiss();
            }

            @Override
            public void onFail(String info) {
                Logger.e("GambleCenter_Common", "官网SDK发起网络请求失败: " + info);
                loginListener.onFail("官网SDK发起网络请求失败: " + info);
                finish();

                waitDialog.dismiss();
            }
        });
    }

    // 保存账号密码
    public static void recordAccount(Context context, String name, String pass) {
        // Builds a map that puts the given account first and then the older accounts in their
        // saved order, then writes it with the last name and password to a file and to
        // preferences.
        String accountInfoStr = PreferenceUtil.getString(context, "ACCOUNT");
        LinkedHashMap<String, String> newAccountMap = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(accountInfoStr)) {
            LinkedHashMap<String, String> savedAccounts = (LinkedHashMap<String, String>) JsonUtil.fromJson(accountInfoStr);
            // Removing the key first moves an existing account to the front. For example, saved
            // {a:1, b:2} with name b and pass 3 becomes {b:3, a:1}.
            if (savedAccounts.containsKey(name)) {
                savedAccounts.remove(name);
            }

            newAccountMap.put(name, pass);
            // 将原有的放在最新的后面
            for (String key : savedAccounts.keySet()) {
                newAccountMap.put(key, savedAccounts.get(key));
            }
        } else {
            newAccountMap.put(name, pass);
        }

        try {
            LinkedHashMap<String, String> userFileData = new LinkedHashMap<>();
            userFileData.put("ACCOUNT", JsonUtil.toJson(newAccountMap));
            userFileData.put("LAST_LOGIN_NAME", JsonUtil.toJson(name));
            userFileData.put("LAST_LOGIN_PASSWORD", JsonUtil.toJson(pass));

            boolean hasPermission = false;

            // 判断当前安卓版本大于6.0,需要验证存储权限
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                if(context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    hasPermission = true;
                }
            }else{
                hasPermission = true;
            }

            if(hasPermission) {
                // The path sits under the app's internal files directory; missing parent folders
                // and the file are created before writing.
                String filePath = context.getFilesDir().getAbsolutePath() + "/Android/gamble/gamecenter/USER.DAT";
                File userFile = new File(filePath);
                if (!userFile.exists()) {
                    int lastSlash = filePath.lastIndexOf("/");
                    String dirPath = filePath.substring(0, lastSlash + 1);
                    File fileDir = new File(dirPath);
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    userFile.createNewFile();
                }
                // The stream opens in overwrite mode, so the file holds only the latest snapshot.
                // Try-with-resources closes it even when the write throws.
                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath, false))) {
                    bos.write(JsonUtil.toJson(userFileData).getBytes());
                }
            }
        } catch (Exception e) {
            Logger.e("GambleCenter_Common", "保存用户账号失败: " + e.toString());
        }

        // These run after the file block whatever happened there, because its exceptions are
        // caught and logged, so preferences always receive the same three values.
        PreferenceUtil.putString(context, "ACCOUNT", JsonUtil.toJson(newAccountMap));
        PreferenceUtil.putString(context, "LAST_LOGIN_NAME", JsonUtil.toJson(name));
        PreferenceUtil.putString(context, "LAST_LOGIN_PASSWORD", JsonUtil.toJson(pass));

    }

    // 是否可以跳过
    public void identifyAccount(boolean canDismiss) {
        // The CanDismiss extra tells IdentificationDialog whether it may be skipped; the same
        // value chooses between launching it directly and asking first.
        Intent intent = new Intent(SdkController.getActivity(), IdentificationDialog.class);
        intent.putExtra("CanDismiss", canDismiss);
        if (!canDismiss) {
            SdkController.getActivity().startActivity(intent);
        } else {
            // A confirm dialog whose cancel action does nothing, so the user may skip
            // verification; only "start" launches the identification screen.
            GambleDialog dialog = new GambleDialog(SdkController.getActivity())
                    .BuildConfirm("实名认证提醒", "根据国家规定，所有网络游戏用户均须使用有效身份信息，否则不可进行游戏！", "开始认证", "取消", canDismiss,
                    new GambleDialog.GambleDialogListener() {
                        @Override
                        public void ensure() {
                            SdkController.getActivity().startActivity(intent);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        Logger.i("GambleCenter_Common", "GAMBLE_LOGIN_DISMISS: " + FlagStore.getBoolean(mActivity, "GAMBLE_LOGIN_DISMISS", true));

        // The flag defaults to true. When it is false, Back is ignored entirely, because
        // super.onBackPressed() is never called and the Activity stays open.
        if (FlagStore.getBoolean(mActivity, "GAMBLE_LOGIN_DISMISS", true)) {
            loginListener.onFail("取消登陆");
            finish();
        }
    }
}
