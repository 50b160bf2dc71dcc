/*
 * Builds the content of the account-and-password login screen for a LoginDialog and runs the
 * password login. The constructor inflates the layout and wires the clicks, then restores saved
 * accounts from preferences or from a USER.DAT file. It fills the fields and a popup account
 * picker, and may schedule an auto-login two seconds later behind a cancelable dialog. doLogin
 * posts the credentials asynchronously and, on code 0, writes the session into static
 * SdkController fields and records the account. Depending on the real-name config it then reports
 * success through LoginDialog.loginListener, asks for identification, or both. getAgreement
 * fetches agreement text by type and shows it in its own dialog.
 */
package com.fensatia.center.views.login;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fensatia.center.adapter.AccountSelectItemAdapter;
import com.fensatia.center.base.ContentHolder;
import com.fensatia.center.beans.AccountBean;
import com.fensatia.center.beans.AgreementResult;
import com.fensatia.center.beans.LoginResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.session.SdkController;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.HttpConnector;
import com.fensatia.center.utils.JsonUtil;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.PreferenceUtil;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ThreadUtil;
import com.fensatia.center.utils.ToastUtil;
import com.fensatia.center.utils.ValidationUtil;
import com.fensatia.center.views.other.GambleAgreementDialog;
import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.center.views.other.GambleEditLinearLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Serves as the click listener for all of its own clickable views, and as the ContentHolder from
 * which LoginDialog takes the inflated view through getContent.
 */
public class LoginView implements View.OnClickListener,ContentHolder {
    private Activity mActivity;
    private View content;
    private ListView accountListView;
    private EditText et_userName,et_password;
    private GambleEditLinearLayout userNameLayout;
    private TextView btn_phoneLogin,btn_jumpRegister,tv_agreementPrivate,tv_agreementUser;
    private Button btn_login;
    private ImageView btn_popup,passwordEye;
    private View selectView;
    private PopupWindow popupWindow;
    private CheckBox cb_agreement;
    /**
     * Set only when an auto-login is scheduled and null otherwise, which is why doLogin
     * null-checks it before dismissing.
     */
    private GambleDialog dialog_Logining;
    private LoginDialog loginDialog;
    /**
     * True while the password is shown as plain text; only passwordEye clicks flip it.
     */
    private boolean canSee = false;

    /**
     * The dialog is stored both as the Activity context and as the host used for view switching
     * and finishing, so LoginDialog must be an Activity. Views are looked up by resource name
     * through ResourceUtil rather than by generated ids.
     */
    public LoginView(LoginDialog loginDialog){
        this.mActivity = loginDialog;
        this.loginDialog = loginDialog;
        content = LayoutInflater.from(loginDialog).inflate(ResourceUtil.getInstance().getLayoutId("gamble_view_login"), null);
        et_userName = content.findViewById(ResourceUtil.getInstance().getIdRes("gamble_login_account_username"));
        et_password = content.findViewById(ResourceUtil.getInstance().getIdRes("gamble_login_account_password"));
        btn_popup = content.findViewById(ResourceUtil.getInstance().getIdRes("gamble_login_account_select"));
        passwordEye = content.findViewById(ResourceUtil.getInstance().getIdRes("gamble_pass_eye"));
        // Inflated on its own and never attached to content; it becomes the popup window's content
        // further down.
        selectView = LayoutInflater.from(content.getContext()).inflate(ResourceUtil.getInstance().getLayoutId("gamble_login_select"), null);
        accountListView = selectView.findViewById(ResourceUtil.getInstance().getIdRes("gamble_login_select_list_view"));
        userNameLayout = content.findViewById(ResourceUtil.getInstance().getIdRes("gamble_login_account_username_layout"));
        btn_phoneLogin = content.findViewById(ResourceUtil.getInstance().getIdRes("gamble_login_account_phone_login_page"));
        btn_login = content.findViewById(ResourceUtil.getInstance().getIdRes("gamble_login_account_login"));
        btn_jumpRegister = content.findViewById(ResourceUtil.getInstance().getIdRes("gamble_login_account_fast_register"));
        cb_agreement = content.findViewById(ResourceUtil.getInstance().getIdRes("gamble_checkbox_agreement"));
        tv_agreementPrivate = content.findViewById(ResourceUtil.getInstance().getIdRes("gamble_tv_agreement_private"));
        tv_agreementUser = content.findViewById(ResourceUtil.getInstance().getIdRes("gamble_tv_agreement_user"));
        // Underlines the two agreement labels, which get click handlers below.
        tv_agreementPrivate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_agreementUser.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // All seven views share the single onClick below, which tells them apart by view id.
        btn_popup.setOnClickListener(this);
        passwordEye.setOnClickListener(this);
        btn_phoneLogin.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_jumpRegister.setOnClickListener(this);
        tv_agreementPrivate.setOnClickListener(this);
        tv_agreementUser.setOnClickListener(this);

        // Every change is saved under the AGREEMENT preference; the auto-login check below reads
        // the same key, so unchecking the box stops auto-login on the next start.
        cb_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.putBoolean(mActivity, "AGREEMENT",isChecked);
            }
        });

        // The whole restore step sits in one try block, so a failure at any point only logs and
        // leaves the rest undone. For example, popupWindow can stay null, which onClick checks
        // before using it.
        try {
            //检测本地登录信息
            String savedAccountJson="",lastAccount="",lastPassword="";
            // Preferences come first. ACCOUNT holds a JSON map of account name to password, and
            // the last name and password are stored in a form that JsonUtil.parse reads and
            // toString turns back into text.
            savedAccountJson = PreferenceUtil.getString(mActivity,"ACCOUNT");
            if(!TextUtils.isEmpty(PreferenceUtil.getString(mActivity,"LAST_LOGIN_NAME")))
                lastAccount = JsonUtil.parse(PreferenceUtil.getString(mActivity,"LAST_LOGIN_NAME")).toString();
            if(!TextUtils.isEmpty(PreferenceUtil.getString(mActivity,"LAST_LOGIN_PASSWORD")))
                lastPassword = JsonUtil.parse(PreferenceUtil.getString(mActivity,"LAST_LOGIN_PASSWORD")).toString();

            // On API levels above M the storage permission is checked at runtime; at M and below
            // it is taken as granted.
            boolean storageGranted =true;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                storageGranted = (loginDialog.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            }
            if(storageGranted){
                // When this file exists, its three values replace the ones read from preferences.
                String filePath = mActivity.getFilesDir().getAbsolutePath() + "/Android/gamble/gamecenter/USER.DAT";
                File file = new File(filePath);
                if (file.exists()) {
                    InputStream instream = new FileInputStream(file);
                    String result = "";
                    if (instream != null) {
                        InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");
                        BufferedReader buffreader = new BufferedReader(inputreader);
                        String line;
                        // Lines are joined without separators, so the file content is parsed as
                        // one JSON text regardless of where it breaks.
                        while ((line = buffreader.readLine()) != null) {
                            result += line;
                        }
                        buffreader.close();
                        instream.close();
                    }
                    // The cast expects JsonUtil.parse to return a LinkedHashMap for a JSON object;
                    // anything else throws and ends up in the catch below.
                    LinkedHashMap<String,String> map = (LinkedHashMap<String, String>) JsonUtil.parse(result);
                    // The ACCOUNT entry is itself a JSON string, so both sources feed the same
                    // parsing step further down.
                    savedAccountJson = map.get("ACCOUNT");
                    lastAccount = JsonUtil.parse(map.get("LAST_LOGIN_NAME")).toString();
                    lastPassword = JsonUtil.parse(map.get("LAST_LOGIN_PASSWORD")).toString();
                }
            }
            //填充上次选择的登录信息
            if(!TextUtils.isEmpty(lastAccount))
                et_userName.setText(lastAccount);
            if(!TextUtils.isEmpty(lastPassword))
                et_password.setText(lastPassword);
            //填充选择列表
            final ArrayList<AccountBean> data = new ArrayList<>();
            AccountBean accountBean;
            if(!TextUtils.isEmpty(savedAccountJson)) {
                LinkedHashMap<String, String> map = (LinkedHashMap<String, String>) JsonUtil.parse(savedAccountJson);
                for (String str : map.keySet()) {
                    accountBean = new AccountBean();
                    accountBean.setAccountName(str);
                    accountBean.setPassword(map.get(str));
                    data.add(accountBean);
                }
            }
            // The click listener indexes data by position, so the adapter must be given this same
            // list.
            accountListView.setAdapter(new AccountSelectItemAdapter(mActivity,data));
            accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AccountBean recordBean = data.get(position);
                    et_userName.setText(recordBean.getAccountName());
                    et_password.setText(recordBean.getPassword());
                    // Choosing a row fills both fields and closes the popup, and the dismiss
                    // listener then resets the arrow icon.
                    popupWindow.dismiss();
                }
            });
            //创建显示登录选择列表的弹窗，以选择列表作为内容
            popupWindow = new PopupWindow(selectView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(ResourceUtil.getInstance().getDrawable(ResourceUtil.getInstance().getDrawableId("gamble_login_select_bg")));
            // Resets the arrow however the popup closes: by picking a row, by an outside touch, or
            // by back.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    btn_popup.setImageResource(ResourceUtil.getInstance().getDrawableId("gamble_login_register_arrow_down"));
                }
            });

            //判断是否可以自动登录，此时执行
            if(!TextUtils.isEmpty(lastAccount)&&!TextUtils.isEmpty(lastPassword)&& PreferenceUtil.getBoolean(mActivity,"AGREEMENT")){
                // Runs once after 2000 ms. The task cancels its timer first so the timer thread
                // ends, then moves to the UI thread because doLogin touches views and dialogs. The
                // fields are read when the task fires, so edits made during the two seconds are
                // the ones sent.
                Timer timer_autoLogin = new Timer();
                TimerTask task_login =new TimerTask(){
                    public void run(){
                        timer_autoLogin.cancel();
                        ThreadUtil.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                doLogin(et_userName.getText().toString(),et_password.getText().toString());
                            }
                        });
                    }
                };
                timer_autoLogin.schedule(task_login, 2000);
                // The dialog shows the account name, and its ensure action cancels the timer, so
                // pressing it within two seconds stops the auto-login. If the timer fires instead,
                // doLogin dismisses this dialog.
                dialog_Logining=new GambleDialog(mActivity).BuildLogining(et_userName.getText().toString(), new GambleDialog.GambleDialogListener() {
                    @Override
                    public void ensure() {
                        timer_autoLogin.cancel();
                        dialog_Logining.dismiss();
                    }
                    @Override
                    public void cancel() {
                    }
                });
                dialog_Logining.show();
            }
        }catch (Exception e){Logger.logError(e);}
    }

    /**
     * Returns the single view inflated in the constructor.
     */
    @Override
    public View getContent(){return content;}

    @Override
    public void onClick(View v) {
        // Clicks are matched by comparing the clicked id with each field's id.
        if(v.getId()==btn_popup.getId()){
            Logger.info("GambleCenter_Common","btn_popup");
            if(popupWindow!=null){
                // When the popup is already showing, this branch only resets the arrow icon and
                // does not dismiss the popup.
                if(popupWindow.isShowing()){
                    btn_popup.setImageResource(ResourceUtil.getInstance().getDrawableId("gamble_login_register_arrow_down"));
                }else{
                    btn_popup.setImageResource(ResourceUtil.getInstance().getDrawableId("gamble_login_register_arrow_up"));
                    // The popup is anchored under the whole username layout, not under the arrow
                    // button.
                    popupWindow.showAsDropDown(userNameLayout);
                }
            }
        }else if(v.getId()==btn_phoneLogin.getId()){
            // Asks the host dialog to swap in the phone-login view.
            loginDialog.renewView(LoginDialog.VIEW_PHONE_LOGIN);
        }else if(v.getId()==btn_login.getId()){
            // Both checks must pass, and the password is not checked if the account check fails.
            if(ValidationUtil.checkAccount(mActivity,et_userName.getText().toString())&&ValidationUtil.checkPassword(mActivity,et_password.getText().toString()))
                doLogin(et_userName.getText().toString(),et_password.getText().toString());
        }else if(v.getId()==btn_jumpRegister.getId()){
            // Asks the host dialog to swap in the register view.
            loginDialog.renewView(LoginDialog.VIEW_REGISTER);
        }else if(v.getId()==passwordEye.getId()){
            Logger.info("GambleCenter_Common","passwordEye");
            // Toggles between masked input and plain text and swaps the eye icon to match.
            if(canSee){
                canSee=false;
                passwordEye.setImageResource(ResourceUtil.getInstance().getDrawableId("gamble_eye_close"));
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
                canSee=true;
                passwordEye.setImageResource(ResourceUtil.getInstance().getDrawableId("gamble_eye_open"));
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }else if(v.getId()==tv_agreementPrivate.getId()) {
            // Type 1 is requested with the privacy-agreement title and type 2 with the
            // user-agreement title; the title only labels the dialog.
            getAgreement("隐私协议",1);
        }else if(v.getId()==tv_agreementUser.getId()) {
            getAgreement("用户协议",2);
        }
    }

    /**
     * Used both by the login button and by the timer. It dismisses the auto-login dialog first so
     * the two never show at once.
     */
    public void doLogin(final String accountName, final String password) {
        if(dialog_Logining!=null)
            dialog_Logining.dismiss();
        final GambleDialog dialog = new GambleDialog(mActivity).BuildWaiting("正在登陆");
        dialog.show();
        // The ct and ac values pick the user login action on the same endpoint that getAgreement
        // uses with other values.
        Map<String, String> param = new HashMap<>();
        param.put("mode", "0");
        param.put("account", accountName);
        param.put("password", password);
        param.put("ct", "user");
        param.put("ac", "login");
        // Asynchronous: the method returns at once, and the waiting dialog stays up until one of
        // the callbacks dismisses it.
        HttpConnector.requestPostAsync(mActivity, "https://api.example/", param, LoginResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                LoginResult loginResult = (LoginResult) response;
                // Code 0 means success. Any other code passes the server message to
                // loginListener.onFail and leaves this dialog open.
                if (loginResult.getCode() == 0) {
                    // SDK数据源存储
                    SdkController.sessionKey = loginResult.getName();
                    SdkController.userID = loginResult.getUser_id();
                    SdkController.accessToken = loginResult.getPassword();
                    SdkController.mobile = loginResult.getPhone();
                    SdkController.identifyStatus = loginResult.getReal_name_status();
                    // The award text is parsed as a JSON object only when non-empty; a parse
                    // failure is logged and leaves extraInfo unchanged.
                    try{
                        if(!TextUtils.isEmpty(loginResult.getRealname_award()))
                            SdkController.extraInfo = new JSONObject(loginResult.getRealname_award());
                    }catch (Exception e){
                        Logger.info("GambleCenter_Common","实名奖励内容转化失败: "+e.toString());
                    }
                    // A new map replaces the old one on each login, numeric fields are turned into
                    // strings, and isRegister is set to "false" for this path. The map is
                    // serialized with GSON as the success payload.
                    SdkController.identifyInfo = new HashMap<>();
                    SdkController.identifyInfo.put("uid", loginResult.getUser_id());
                    SdkController.identifyInfo.put("time", String.valueOf(loginResult.getTimestamp()));
                    SdkController.identifyInfo.put("sign", loginResult.getSign());
                    SdkController.identifyInfo.put("age", String.valueOf(loginResult.getAge()));
                    SdkController.identifyInfo.put("birthday", loginResult.getBirthday());
                    SdkController.identifyInfo.put("idCard_name", loginResult.getIdCard_name());
                    SdkController.identifyInfo.put("idCard_id", loginResult.getIdCard_id());
                    SdkController.identifyInfo.put("eliminate", String.valueOf(loginResult.getEliminate()));
                    SdkController.identifyInfo.put("isRegister","false");
                    // The account is recorded before the branching, so it is saved even when
                    // identification is still required.
                    LoginDialog.recordAccount(mActivity, accountName, password);
                    // Config 0 or a real-name status of 1 reports success at once. Config 1 opens
                    // identification without a success callback, and config 2 opens it and also
                    // reports success. For example, config 2 with status 0 does both, while config
                    // 3 with status 0 does neither.
                    if(loginResult.getLogin_real_name_cfg()==0||loginResult.getReal_name_status()==1){
                        LoginDialog.loginListener.onSuccess(GSONUtil.convertToString(SdkController.identifyInfo));
                    }else{
                        if(loginResult.getLogin_real_name_cfg()==1){
                            loginDialog.identifyAccount(false);
                        }else if(loginResult.getLogin_real_name_cfg()==2){
                            loginDialog.identifyAccount(true);
                            LoginDialog.loginListener.onSuccess(GSONUtil.convertToString(SdkController.identifyInfo));
                        }
                    }
                    // Every code-0 path finishes the host dialog, including the ones that call
                    // identifyAccount.
                    loginDialog.finish();
                } else {
                    LoginDialog.loginListener.onFail(response.getMsg());
                }
                // Closes the waiting dialog on both the success and the error-code paths.
                dialog.dismiss();
            }

            @Override
            public void onFail(final String retMsg) {
                Logger.info("GambleCenter_Common", "官网SDK发起网络请求失败: " + retMsg);
                LoginDialog.loginListener.onFail("官网SDK发起网络请求失败: " + retMsg);
                dialog.dismiss();
            }
        });
    }

    /**
     * The waiting dialog is shown first and closed in either callback. On success, the returned
     * content appears in an agreement dialog whose handlers are empty, so closing it has no other
     * effect.
     */
    public void getAgreement(final String title, int type) {
        final GambleDialog dialog = new GambleDialog(mActivity).BuildWaiting("正在获取");
        dialog.show();
        Map<String, String> param = new HashMap<>();
        param.put("ct", "agreement");
        param.put("ac", "info");
        param.put("type", String.valueOf(type));
        HttpConnector.requestPostAsync(mActivity, "https://api.example/", param, AgreementResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                AgreementResult agreement = (AgreementResult) response;
                GambleAgreementDialog agreementDialog = new GambleAgreementDialog(mActivity, title, agreement.getContent(),"确认", true, new GambleAgreementDialog.GambleDialogListener() {
                    @Override
                    public void ensure() {

                    }

                    @Override
                    public void cancel() {
                    }
                });
                // The agreement dialog is shown before the waiting dialog is dismissed.
                agreementDialog.show();
                dialog.dismiss();
            }

            @Override
            public void onFail(final String retMsg) {
                Logger.info("GambleCenter_Common", "官网SDK发起网络请求失败: " + retMsg);
                ToastUtil.show(mActivity, "官网SDK发起网络请求失败: " + retMsg);
                dialog.dismiss();
            }
        });
    }

}
