/*
 * Builds the quick-registration screen inside LoginDialog, prefilled with generated credentials
 * that the user may edit or clear. onClick picks an action by view id: register, switch
 * LoginDialog to another screen, clear the username, or fetch an agreement text. Registration
 * posts the typed account and password. On success it fills SdkController's static session fields
 * the same way phone login does, saves a screenshot of the screen to the gallery, records the
 * typed credentials, then hands off to the real-name step or reports success and closes the
 * dialog.
 */
package com.fensatia.center.views.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatia.center.base.ContentHolder;
import com.fensatia.center.beans.AgreementResult;
import com.fensatia.center.beans.LoginResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.session.SdkController;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.HttpConnector;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.PreferenceUtil;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;
import com.fensatia.center.utils.ValidationUtil;
import com.fensatia.center.views.other.GambleAgreementDialog;
import com.fensatia.center.views.other.GambleDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements ContentHolder so LoginDialog can place this screen through getContent; the one
 * instance listens to every clickable view it wires up.
 */
public class RegisterView implements View.OnClickListener, ContentHolder {

    private Activity mActivity;
    private View content;
    private EditText et_userName;
    private EditText et_password;
    private Button btn_register;
    private TextView btn_jumpLogin;
    private TextView btn_jumpPhoneLogin;
    private ImageView iv_clear;
    private CheckBox cb_agreement;
    private TextView tv_agreementPrivate;
    private TextView tv_agreementUser;
    private LoginDialog loginDialog;

    /**
     * As in the phone screen, the dialog serves as both Activity and navigator, and each view is
     * found by resource name through ResourceUtil.
     */
    RegisterView(LoginDialog dialog) {
        this.mActivity = dialog;
        this.loginDialog = dialog;
        content = LayoutInflater.from(mActivity).inflate(ResourceUtil.getInstance().getLayout("gamble_view_register"), null);
        et_userName = content.findViewById(ResourceUtil.getInstance().getId("gamble_register_account_username"));
        et_password = content.findViewById(ResourceUtil.getInstance().getId("gamble_register_account_password"));
        btn_register = content.findViewById(ResourceUtil.getInstance().getId("gamble_register_account_register"));
        btn_jumpLogin = content.findViewById(ResourceUtil
                .getInstance().getId("gamble_login_account_login_page"));
        btn_jumpPhoneLogin = content.findViewById(ResourceUtil
                .getInstance().getId("gamble_login_account_phone_login_page"));
        iv_clear = content.findViewById(ResourceUtil
                .getInstance().getId("gamble_register_account_clear"));
        cb_agreement = content.findViewById(ResourceUtil
                .getInstance().getId("gamble_checkbox_agreement"));
        tv_agreementPrivate = content.findViewById(ResourceUtil
                .getInstance().getId("gamble_tv_agreement_private"));
        tv_agreementUser = content.findViewById(ResourceUtil
                .getInstance().getId("gamble_tv_agreement_user"));
        tv_agreementPrivate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_agreementUser.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Username and password come from two separate generateAccount calls, so each gets its own
        // generated value in the same form.
        et_userName.setText(ValidationUtil.generateAccount());
        et_password.setText(ValidationUtil.generateAccount());
        btn_register.setOnClickListener(this);
        btn_jumpLogin.setOnClickListener(this);
        btn_jumpPhoneLogin.setOnClickListener(this);
        // The clear icon empties only the username field; the password keeps its generated or
        // typed value.
        iv_clear.setOnClickListener(this);
        tv_agreementPrivate.setOnClickListener(this);
        tv_agreementUser.setOnClickListener(this);
        // Persists the box state under the AGREEMENT preference key on every toggle.
        cb_agreement.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.putBoolean(mActivity, "AGREEMENT", isChecked);
            }
        });
    }

    @Override
    public View getContent() {
        return content;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btn_register.getId()) {
            // Account and password must both pass validation; otherwise the method returns and
            // nothing is sent.
            if (!ValidationUtil.validateAccount(mActivity, et_userName.getText().toString())
                    || !ValidationUtil.validatePassword(mActivity, et_password.getText().toString())) {
                return;
            }
            // The waiting dialog is dismissed at the end of both callbacks, after the success work
            // has finished.
            final GambleDialog dialog = new GambleDialog(mActivity).BuildWaiting("正在登陆");
            dialog.show();
            Map<String, String> params = new HashMap<String, String>();
            params.put("mode", "0");//0注册 1验证码登录
            // Values are read when the button is pressed, so any edits to the generated text are
            // what get registered.
            params.put("account", et_userName.getText().toString());
            params.put("password", et_password.getText().toString());
            params.put("ct", "user");
            params.put("ac", "register");
            HttpConnector.requestPostAsync(mActivity, "https://sdk-api.example/",
                    params, LoginResult.class,
                    new IConnectionListenerCenter() {
                        @Override
                        public <T extends ResponseBeanCenter> void onSuccess(T result) {
                            LoginResult bean = (LoginResult) result;
                            // Only code 0 counts as success; any other code is passed to the login
                            // listener as a failure.
                            if (bean.getCode() == 0) {
                                // These are the same process-wide static fields the phone login
                                // writes, so the latest successful call wins.
                                SdkController.sessionKey = bean.getName();
                                SdkController.userID = bean.getUser_id();
                                SdkController.accessToken = bean.getPassword();
                                SdkController.mobile = bean.getPhone();
                                SdkController.identifyStatus = bean.getReal_name_status();
                                // Invalid award JSON is logged and leaves extraInfo unchanged; an
                                // empty value skips parsing.
                                try{
                                    if(!TextUtils.isEmpty(bean.getRealname_award())){
                                        SdkController.extraInfo = new JSONObject(bean.getRealname_award());
                                    }
                                }catch (Exception e){
                                    Logger.error("GambleCenter_Common","实名奖励内容转化失败: " + e.toString());
                                }
                                // A new map replaces the previous session's map before its fields
                                // are filled.
                                SdkController.identifyInfo = new HashMap<>();
                                SdkController.identifyInfo.put("uid", bean.getUser_id());
                                SdkController.identifyInfo.put("time", String.valueOf(bean.getTimestamp()));
                                SdkController.identifyInfo.put("sign", bean.getSign());
                                SdkController.identifyInfo.put("age", String.valueOf(bean.getAge()));
                                SdkController.identifyInfo.put("birthday", bean.getBirthday());
                                SdkController.identifyInfo.put("idCard_name", bean.getIdCard_name());
                                SdkController.identifyInfo.put("idCard_id", bean.getIdCard_id());
                                SdkController.identifyInfo.put("eliminate", String.valueOf(bean.getEliminate()));
                                SdkController.identifyInfo.put("isRegister", "true");
                                // The screenshot is taken while the form with its credentials is
                                // still on screen and before finish closes the dialog; any failure
                                // inside screenShot is caught there, so registration continues
                                // either way.
                                screenShot(mActivity);
                                // The fields are read again inside the callback, so the stored
                                // pair is whatever they hold when the response arrives.
                                LoginDialog.recordAccount(mActivity, et_userName.getText().toString(), et_password.getText().toString());
                                // Same real-name decision as phone login: cfg 1 identifies without
                                // reporting, cfg 2 identifies and reports success, and cfg 0 or
                                // status 1 reports success directly.
                                if (bean.getLogin_real_name_cfg() != 0 && bean.getReal_name_status() != 1) {
                                    if (bean.getLogin_real_name_cfg() == 1) {
                                        //进入实名画面
                                        loginDialog.identifyAccount(false);
                                    } else if (bean.getLogin_real_name_cfg() == 2) {
                                        //进入实名画面
                                        loginDialog.identifyAccount(true);
                                        LoginDialog.loginListener.onSuccess(GSONUtil.convertToString(SdkController.identifyInfo));
                                    }
                                } else {
                                    LoginDialog.loginListener.onSuccess(GSONUtil.convertToString(SdkController.identifyInfo));
                                }
                                // finish runs in every server-success case, right after the
                                // real-name hand-off.
                                loginDialog.finish();
                            } else {
                                // On a server rejection the register screen stays open so the user
                                // can change the input and try again.
                                LoginDialog.loginListener.onFail(result.getMsg());
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onFail(String result) {
                            // A transport failure is logged and forwarded to the shared login
                            // listener.
                            Logger.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + result);
                            LoginDialog.loginListener.onFail("官网SDK发起网络请求失败: " + result);
                            dialog.dismiss();
                        }
                    });

        } else if (v.getId() == btn_jumpLogin.getId()) {
            loginDialog.renewView(LoginDialog.VIEW_LOGIN);
        } else if (v.getId() == btn_jumpPhoneLogin.getId()) {
            loginDialog.renewView(LoginDialog.VIEW_PHONE_LOGIN);
        } else if (v.getId() == iv_clear.getId()) {
            // Lets the user type their own username instead of the generated one.
            et_userName.setText("");
        } else if (v.getId() == tv_agreementPrivate.getId()) {
            getAgreement("隐私协议", 1);
        } else if (v.getId() == tv_agreementUser.getId()) {
            getAgreement("用户协议", 2);
        }
    }

    /**
     * Captures the Activity window through its drawing cache, crops off the status bar and writes
     * a JPEG to the app's external pictures directory. It then inserts the image into the
     * MediaStore so it appears in the gallery. Any exception is caught and only logged, and then
     * the toast does not appear.
     */
    private void screenShot(Activity activity) {
        try {
            // 1.获取顶层容器
            View decorView = activity.getWindow().getDecorView();
            // 2.开启绘图缓存开关
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache();
            // 3.获取图片
            // 获取状态栏高度
            Rect rect = new Rect();
            // The visible frame's top edge is taken as the status bar height.
            decorView.getWindowVisibleDisplayFrame(rect);
            int statusBarHeight = rect.top;
            // 获取屏幕尺寸大小
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Crop example: on a 1080x2400 screen with rect.top 72, the bitmap starts at y=72 and
            // is 1080x2328. The crop must fit inside the drawing cache, or createBitmap throws and
            // the catch ends the method.
            display.getMetrics(displayMetrics);
            // 获取屏幕宽度
            int width = displayMetrics.widthPixels;
            // 获取屏幕长度
            int height = displayMetrics.heightPixels;
            // The crop geometry is written at error level, which makes it visible in the same log
            // tag as the failure messages.
            Logger.error("GambleCenter_Common", "x: " + 0 + " y: " + statusBarHeight
                    + " width: " + width + " height: " + (height - statusBarHeight));
            //去除状态栏
            Bitmap bmp = Bitmap.createBitmap(decorView.getDrawingCache(), 0,
                    statusBarHeight, width, height - statusBarHeight);
            // 4.关闭绘图缓存开关
            decorView.destroyDrawingCache();
            // The cache is released only after createBitmap has produced the cropped bitmap from
            // it.
            decorView.setDrawingCacheEnabled(false);
            //保存图片
            File file = new File(activity.
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the maximum JPEG quality setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // insertImage adds its own gallery entry titled with a second timestamp; the file
            // written in the app directory stays in place as well.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    file.getAbsolutePath(), System.currentTimeMillis() + ".jpg", null);
            ToastUtil.showToast(activity, "已将账号密码截图保存至手机相册中!");
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Fetches the agreement text of the given type and shows it under the given title; type 1 is
     * requested for privacy and 2 for user.
     */
    public void getAgreement(final String title, int type) {
        final GambleDialog dialog = new GambleDialog(mActivity).BuildWaiting("正在获取");
        dialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("ct", "agreement");
        params.put("ac", "info");
        params.put("type", String.valueOf(type));
        HttpConnector.requestPostAsync(mActivity, "https://sdk-api.example/",
                params, AgreementResult.class,
                new IConnectionListenerCenter() {
                    @Override
                    public <T extends ResponseBeanCenter> void onSuccess(T result) {
                        // The response code is not checked; whatever content came back is shown,
                        // and the dialog's two empty callbacks add no action.
                        AgreementResult bean = (AgreementResult) result;
                        new GambleAgreementDialog(mActivity, title, bean.getContent(), "确认", true,
                                new GambleAgreementDialog.GambleDialogListener() {
                                    @Override
                                    public void cancel() {

                                    }

                                    @Override
                                    public void ensure() {

                                    }
                                }).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onFail(String result) {
                        Logger.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + result);
                        // In this view a failed agreement fetch is reported to the shared login
                        // listener rather than shown as a toast.
                        LoginDialog.loginListener.onFail("官网SDK发起网络请求失败: " + result);
                        dialog.dismiss();
                    }
                });
    }
}
