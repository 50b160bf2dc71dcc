/*
 * Builds the phone-number login screen shown inside LoginDialog, where the user first asks for an
 * SMS code and then logs in with it. The constructor inflates the layout and sends clicks on the
 * six clickable views to onClick, which picks an action by view id: send a code, log in, switch
 * LoginDialog to another screen, or fetch an agreement text. A successful code request stores its
 * PhoneCodeResult and starts coolDownGetCode, and a later login sends that result's signature and
 * timeout along with the typed code. A successful login writes the session into SdkController's
 * static fields, then either hands off to LoginDialog's real-name step or reports success, and
 * closes the dialog.
 */
package com.fensatia.center.views.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fensatia.center.base.ContentHolder;
import com.fensatia.center.beans.AgreementResult;
import com.fensatia.center.beans.LoginResult;
import com.fensatia.center.beans.PhoneCodeResult;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements ContentHolder so LoginDialog can place this screen through getContent; the single
 * instance is the click listener for every clickable view it wires up.
 */
public class PhoneLoginVIew implements View.OnClickListener, ContentHolder {

    private Activity mActivity;
    private View content;
    private EditText et_phoneNumber;
    private EditText et_code;
    private TextView tv_code;
    private TextView btn_jumpLogin;
    private Button btn_phoneLogin;
    private TextView btn_jumpRegister;
    private CheckBox cb_agreement;
    private TextView tv_agreementPrivate;
    private TextView tv_agreementUser;
    /**
     * Seconds left before another code may be requested. coolDownGetCode counts it down and resets
     * it to 60 when it reaches zero, so each new countdown starts from 60 again.
     */
    private int coolDown = 60;
    private LoginDialog loginDialog;
    /**
     * Result of the latest successful code request. It stays null until one succeeds, and while it
     * is null the login request omits code_sign and code_timeout.
     */
    private PhoneCodeResult phoneCodeResult;

    /**
     * The dialog serves as the Activity for inflating, toasts and preferences, and also as the
     * LoginDialog used for navigation. View ids are looked up by resource name through
     * ResourceUtil, so each name must exist in the inflated layout or the later calls on that view
     * fail.
     */
    PhoneLoginVIew(LoginDialog dialog) {
        this.mActivity = dialog;
        this.loginDialog = dialog;
        content = LayoutInflater.from(mActivity).inflate(ResourceUtil.getInstance().getLayout("gamble_view_phone_login"), null);
        et_phoneNumber = content.findViewById(ResourceUtil.getInstance().getId("gamble_login_phone_number"));
        et_code = content.findViewById(ResourceUtil.getInstance().getId("gamble_login_phone_code"));
        tv_code = content.findViewById(ResourceUtil.getInstance().getId("gamble_login_phone_get_code"));
        btn_jumpLogin = content.findViewById(ResourceUtil.getInstance().getId("gamble_login_account_login_page"));
        btn_phoneLogin = content.findViewById(ResourceUtil.getInstance().getId("gamble_login_phone_game_login"));
        btn_jumpRegister = content.findViewById(ResourceUtil
                .getInstance().getId("gamble_login_account_fast_register"));
        cb_agreement = content.findViewById(ResourceUtil
                .getInstance().getId("gamble_checkbox_agreement"));
        tv_agreementPrivate = content.findViewById(ResourceUtil
                .getInstance().getId("gamble_tv_agreement_private"));
        tv_agreementUser = content.findViewById(ResourceUtil
                .getInstance().getId("gamble_tv_agreement_user"));
        // Both agreement labels are drawn underlined so they read as tappable links.
        tv_agreementPrivate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_agreementUser.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_code.setOnClickListener(this);
        btn_jumpLogin.setOnClickListener(this);
        btn_phoneLogin.setOnClickListener(this);
        btn_jumpRegister.setOnClickListener(this);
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
        // Branches compare against the fields' ids, so the clickable views need distinct ids in
        // the layout; a click matching none of them does nothing.
        if (v.getId() == tv_code.getId()) {
            // When validation fails the method returns at once and no request is sent.
            if (!ValidationUtil.validatePhone(mActivity, et_phoneNumber.getText().toString())) {
                return;
            }
            // Every request in this file carries ct and ac, which differ per action:
            // send_code/index here, user/login for login, and agreement/info for agreement texts.
            Map<String, String> params = new HashMap<String, String>();
            params.put("pos", "1");
            params.put("phone", et_phoneNumber.getText().toString());
            params.put("ct", "send_code");
            params.put("ac", "index");
            HttpConnector.requestPostAsync(mActivity, "https://sdk-api.example/",
                    params, PhoneCodeResult.class,
                    new IConnectionListenerCenter() {
                        @Override
                        public <T extends ResponseBeanCenter> void onSuccess(T result) {
                            // A response that arrives with a nonzero code counts as a failed send:
                            // it neither stores the result nor starts the countdown.
                            if (result.getCode() == 0) {
                                ToastUtil.showSuccessToast(mActivity, "验证码已发送,请注意查收!");
                                // Stored before the countdown starts so the next login uses this
                                // code's signature; a later successful send overwrites it.
                                phoneCodeResult = (PhoneCodeResult) result;
                                coolDownGetCode();
                            } else {
                                ToastUtil.showToast(mActivity, "发送验证码失败!");
                            }
                        }

                        @Override
                        public void onFail(String result) {
                            Logger.error("GambleCenter_Common", "发送验证码失败!: " + result);
                            ToastUtil.showToast(mActivity, "发送验证码失败!");
                        }
                    });

        } else if (v.getId() == btn_jumpLogin.getId()) {
            // Switching screens is left to LoginDialog; this view keeps its own state, such as any
            // running countdown, in the meantime.
            loginDialog.renewView(LoginDialog.VIEW_LOGIN);
        } else if (v.getId() == btn_phoneLogin.getId()) {
            // Both a valid phone number and a non-empty code are required; an empty code returns
            // without sending anything.
            if (!ValidationUtil.validatePhone(mActivity, et_phoneNumber.getText().toString())
                    || TextUtils.isEmpty(et_code.getText().toString())) {
                return;
            }
            // The waiting dialog is dismissed at the end of both callbacks, after the session work
            // in onSuccess has finished.
            final GambleDialog dialog = new GambleDialog(mActivity).BuildWaiting("正在登陆");
            dialog.show();
            Map<String, String> params = new HashMap<String, String>();
            params.put("mode", "1");//0注册 1验证码登录
            params.put("account", et_phoneNumber.getText().toString());
            params.put("code", et_code.getText().toString());
            // Logging in without having requested a code in this view instance still sends the
            // request, just without the signature fields.
            if (phoneCodeResult != null) {
                params.put("code_sign", phoneCodeResult.getCode_sign());
                // The timeout is sent back as a decimal string built from whatever value the code
                // response carried.
                params.put("code_timeout", String.valueOf(phoneCodeResult.getTimeout()));
            }
            params.put("ct", "user");
            params.put("ac", "login");
            HttpConnector.requestPostAsync(mActivity, "https://sdk-api.example/",
                    params, LoginResult.class,
                    new IConnectionListenerCenter() {
                        @Override
                        public <T extends ResponseBeanCenter> void onSuccess(T result) {
                            final LoginResult bean = (LoginResult) result;
                            if (bean.getCode() == 0) {
                                // These session fields are static on SdkController, so they are
                                // process-wide and overwritten by each successful login or
                                // registration.
                                SdkController.sessionKey = bean.getName();
                                SdkController.userID = bean.getUser_id();
                                SdkController.accessToken = bean.getPassword();
                                SdkController.mobile = bean.getPhone();
                                SdkController.identifyStatus = bean.getReal_name_status();
                                // A realname_award that is present but not valid JSON is logged
                                // and leaves extraInfo at its previous value; an empty one also
                                // leaves it untouched.
                                try{
                                    if(!TextUtils.isEmpty(bean.getRealname_award())){
                                        SdkController.extraInfo = new JSONObject(bean.getRealname_award());
                                    }
                                }catch (Exception e){
                                    Logger.error("GambleCenter_Common","实名奖励内容转化失败: " + e.toString());
                                }
                                // A fresh map replaces the previous one, so no entries from an
                                // earlier session carry over; numeric values pass through
                                // String.valueOf before being stored.
                                SdkController.identifyInfo = new HashMap<>();
                                SdkController.identifyInfo.put("uid", bean.getUser_id());
                                SdkController.identifyInfo.put("time", String.valueOf(bean.getTimestamp()));
                                SdkController.identifyInfo.put("sign", bean.getSign());
                                SdkController.identifyInfo.put("age", String.valueOf(bean.getAge()));
                                SdkController.identifyInfo.put("birthday", bean.getBirthday());
                                SdkController.identifyInfo.put("idCard_name", bean.getIdCard_name());
                                SdkController.identifyInfo.put("idCard_id", bean.getIdCard_id());
                                SdkController.identifyInfo.put("eliminate", String.valueOf(bean.getEliminate()));
                                // This login path sets isRegister to "true" as well, the same
                                // value RegisterView sets.
                                SdkController.identifyInfo.put("isRegister", "true");
                                // The stored pair is the phone and password returned by the
                                // server, not typed input, since this screen has no password
                                // field.
                                LoginDialog.recordAccount(mActivity, bean.getPhone(), bean.getPassword());
                                // Cases: cfg 0, or status 1, reports success at once; cfg 1 opens
                                // identification with false and reports nothing here; cfg 2 opens
                                // it with true and reports success immediately; any other cfg with
                                // status not 1 does neither.
                                if (bean.getLogin_real_name_cfg() != 0 && bean.getReal_name_status() != 1) {
                                    if (bean.getLogin_real_name_cfg() == 1) {
                                        //弹出实名窗口
                                        loginDialog.identifyAccount(false);
                                    } else if (bean.getLogin_real_name_cfg() == 2) {
                                        //弹出实名窗口
                                        loginDialog.identifyAccount(true);
                                        LoginDialog.loginListener.onSuccess(GSONUtil.convertToString(SdkController.identifyInfo));
                                    }
                                } else {
                                    LoginDialog.loginListener.onSuccess(GSONUtil.convertToString(SdkController.identifyInfo));
                                }
                                // finish runs in every server-success case, including both
                                // real-name branches, right after identifyAccount is called.
                                loginDialog.finish();
                            } else {
                                // A server rejection goes to the shared loginListener rather than
                                // a toast, and the login screen stays open for another try.
                                LoginDialog.loginListener.onFail(result.getMsg());
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onFail(String result) {
                            // A transport failure is both logged and forwarded to loginListener
                            // with the same prefixed message.
                            Logger.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + result);
                            LoginDialog.loginListener.onFail("官网SDK发起网络请求失败: " + result);
                            dialog.dismiss();
                        }
                    });
        } else if (v.getId() == btn_jumpRegister.getId()) {
            loginDialog.renewView(LoginDialog.VIEW_REGISTER);
        } else if (v.getId() == tv_agreementPrivate.getId()) {
            // Type 1 is requested for the privacy label and type 2 for the user label; the title
            // is only used for display.
            getAgreement("隐私协议", 1);
        } else if (v.getId() == tv_agreementUser.getId()) {
            getAgreement("用户协议", 2);
        }
    }

    /**
     * Trace: the label shows 60s at once, then each 1000 ms tick decrements and shows 59s, 58s and
     * so on down to 1s. On the 60th tick coolDown reaches 0, is reset to 60 and the button is
     * restored, so code requests are locked for about 60 seconds.
     */
    private void coolDownGetCode() {
        // A countdown is already running when the button is not clickable.
        if (!tv_code.isClickable()) {
            return;
        }
        tv_code.setTextColor(Color.parseColor("#a9aba9"));
        tv_code.setBackgroundResource(ResourceUtil.getInstance().getDrawable("gamble_gray_shape"));
        tv_code.setClickable(false);
        tv_code.setText("等待" + coolDown + "s");
        // The Runnable reposts itself on tv_code, so every tick runs on the UI thread, and the
        // chain stops only when coolDown reaches zero.
        tv_code.postDelayed(new Runnable() {
            @Override
            public void run() {
                coolDown--;
                if (coolDown <= 0) {
                    coolDown = 60;
                    tv_code.setText("获取验证码");
                    tv_code.setClickable(true);
                    // Restores the enabled text colors and background, reversing the grey look set
                    // when the countdown began.
                    tv_code.setTextColor(tv_code.getResources().getColorStateList(ResourceUtil.getInstance().getDrawable("gamble_text_color_5_selector")));
                    tv_code.setBackgroundResource(ResourceUtil.getInstance().getDrawable("gamble_org_gray_shape"));
                } else {
                    tv_code.setText("等待" + coolDown + "s");
                    tv_code.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Fetches the agreement text of the given type from the server and shows it in a
     * GambleAgreementDialog under the given title; onClick uses only types 1 and 2.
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
                        // Unlike the login callbacks, this one does not check the response code;
                        // whatever content came back is shown.
                        AgreementResult bean = (AgreementResult) result;
                        // Both listener methods are empty, so the dialog's buttons trigger no
                        // further action in this view.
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
                        // In this view a failed agreement fetch is only logged and toasted; the
                        // login listener is not told.
                        Logger.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + result);
                        ToastUtil.showToast(mActivity, "官网SDK发起网络请求失败: " + result);
                        dialog.dismiss();
                    }
                });
    }
}
