/*
 * Shows a page that binds a phone number to the current account, or unbinds the one already stored
 * in SdkController.mobile. A first button asks the server to send a verification code. When that
 * send succeeds, the server's code_sign and timeout are kept and the button is locked for a
 * 60-second countdown. A second button sends the typed code with those values to bind or unbind,
 * and the busy flag blocks repeat requests while one is pending. After a successful bind or
 * unbind, SdkController.mobile is updated and the hosting AccountCenter is closed.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fensatia.center.base.ContentPage;
import com.fensatia.center.beans.PhoneCodeResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.session.SdkController;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.utils.HttpConnector;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;
import com.fensatia.center.utils.ValidationUtil;

import java.util.HashMap;
import java.util.Map;

public class PhonePage implements View.OnClickListener, ContentPage {
    private View content;
    /**
     * Seconds left on the resend countdown; the tick runnable decrements it and puts it back to 60
     * once it reaches zero, so each countdown starts from 60.
     */
    public int coolDown = 60;
    private Activity mActivity;
    private EditText et_phone;
    private EditText et_code;
    private Button btn_getCode;
    private Button btn_ensure;
    private AccountCenter accountCenter;

    private String code = "";
    /**
     * Filled only by a successful send-code response; the ensure button refuses to submit while
     * either this or code_timeout is empty, so a code must be requested on this page first.
     */
    private String code_sign = "";
    private String code_timeout = "";

    /**
     * True from the moment a bind or unbind request is sent until its success or failure callback
     * runs; while set, further ensure clicks only show a toast.
     */
    private boolean binding = false;

    PhonePage(AccountCenter activity) {
        super();
        this.mActivity = activity;
        accountCenter = activity;

        content = LayoutInflater.from(activity).inflate(ResourceUtil.getInstance().getLayoutId("gamble_bound_phone"),
                null);

        et_phone = content.findViewById(ResourceUtil.getInstance().getViewId("gamble_phone_number"));
        et_code = content.findViewById(ResourceUtil.getInstance().getViewId("gamble_et_code"));
        btn_getCode = content.findViewById(ResourceUtil.getInstance().getViewId("gamble_get_code"));
        btn_ensure = content.findViewById(ResourceUtil.getInstance().getViewId("gamble_btn_bind"));

        // With a mobile already stored, the field is made read-only and shows that number, and the
        // ensure button is labelled for unbinding; onClick uses the same test to choose unbind
        // over bind.
        if(!TextUtils.isEmpty(SdkController.mobile)){
            et_phone.setInputType(InputType.TYPE_NULL);
            et_phone.setFocusable(false);
            et_phone.setText(SdkController.mobile);
            btn_ensure.setText("解除绑定");
        }else{
            btn_ensure.setText("绑定手机");
        }

        // Registering a click listener also makes each button clickable, which coolDownGetCode
        // relies on as its "no countdown running" state.
        btn_getCode.setOnClickListener(this);
        btn_ensure.setOnClickListener(this);
    }

    /**
     * Greys out the code button and starts a once-per-second countdown on it; clickability doubles
     * as the running flag, so calling this again mid-countdown does nothing.
     */
    private void coolDownGetCode() {
        // A countdown is already running when the button is not clickable.
        if (!btn_getCode.isClickable()) {
            return;
        }
        btn_getCode.setTextColor(Color.parseColor("#a9aba9"));
        btn_getCode.setBackgroundResource(ResourceUtil.getInstance().getDrawableId("gamble_gray_shape"));
        btn_getCode.setClickable(false);
        btn_getCode.setText("等待" + coolDown + "s");
        // The runnable reposts itself every 1000 ms. From 60 the label shows 59, 58 … 1, and on
        // the 60th tick coolDown hits 0, so the button comes back after about 60 seconds.
        btn_getCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                coolDown--;
                if (coolDown <= 0) {
                    // Resets the counter before restoring the button, so the next countdown again
                    // begins at 60.
                    coolDown = 60;
                    btn_getCode.setText("获取验证码");
                    btn_getCode.setClickable(true);

                    btn_getCode.setTextColor(btn_getCode.getResources().getColorStateList(ResourceUtil.getInstance()
                            .getDrawableId("gamble_text_color_5_selector")));
                    btn_getCode.setBackgroundResource(ResourceUtil.getInstance().getDrawableId("gamble_org_gray_shape"));
                } else {
                    btn_getCode.setText("等待" + coolDown + "s");
                    btn_getCode.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    @Override
    public View getContent() {
        return this.content;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onClick(View v) {
        // A stored mobile sends that number with pos "4" (unbind flow); otherwise the typed number
        // goes with pos "3" (bind flow). The typed text is not validated before this request.
        if (v.getId() == btn_getCode.getId()) {
            // 发送验证码
            Map<String, String> map = new HashMap<>();
            if(!TextUtils.isEmpty(SdkController.mobile)) {
                map.put("phone", SdkController.mobile);
                map.put("pos", "4");
            }else{
                map.put("phone", et_phone.getText().toString());
                map.put("pos", "3");
            }

            map.put("ct", "send_code");
            map.put("ac", "index");

            HttpConnector.requestPostAsync(mActivity, "https://api.gamecenter.example/", map,
                    PhoneCodeResult.class, new IConnectionListenerCenter() {
                @Override
                public <T extends ResponseBeanCenter> void onSuccess(T result) {
                    PhoneCodeResult phoneCodeResult = (PhoneCodeResult) result;

                    if (result.getCode() == 0) {
                        ToastUtil.show(mActivity, "验证码发送成功,请查收!");
                        // The countdown starts only when the server reports code 0; a failed send
                        // leaves the button free for an immediate retry.
                        coolDownGetCode();

                        // Kept for the later bind or unbind request; the timeout is turned into a
                        // string because every request parameter is a string.
                        code_sign = phoneCodeResult.getCode_sign();
                        code_timeout = String.valueOf(phoneCodeResult.getTimeout());
                    } else {
                        ToastUtil.show(mActivity, "验证码发送失败:" + result.getMsg());
                    }
                }

                @Override
                public void onFail(String info) {
                    Logger.e("GambleCenter_Common", "官网SDK发起网络请求失败: " + info);
                    ToastUtil.show(mActivity, "发起网络请求失败: " + info);
                }
            });
        } else if (v.getId() == btn_ensure.getId()) {
            // Checked before anything is read, so a second tap while a request is pending sends
            // nothing new.
            if (binding) {
                ToastUtil.show(mActivity, "请求已发送,请等候!");
                return;
            }

            code = et_code.getText().toString();

            if (TextUtils.isEmpty(code)) {
                ToastUtil.show(mActivity, "验证码不能为空");
            } else if (TextUtils.isEmpty(code_sign) || TextUtils.isEmpty(code_timeout)) {
                ToastUtil.show(mActivity, "请获取验证码");
            } else {
                // If the number fails validation, binding stays false, so the user can correct it
                // and tap again.
                if (ValidationUtil.isPhoneValid(mActivity, et_phone.getText().toString())) {
                    binding = true;
                    Map<String, String> map = new HashMap<>();
                    map.put("user_id", SdkController.userID);
                    map.put("phone", et_phone.getText().toString());
                    map.put("code", code);
                    map.put("code_sign", code_sign);
                    map.put("code_timeout", code_timeout);

                    // Same test as in the constructor: no stored mobile means bind, a stored one
                    // means unbind. Both requests carry the same user, phone, code and sign
                    // parameters.
                    if(TextUtils.isEmpty(SdkController.mobile)) {
                        map.put("ct", "user");
                        map.put("ac", "bind_phone");

                        HttpConnector.requestPostAsync(mActivity, "https://api.gamecenter.example/", map,
                                ResponseBeanCenter.class, new IConnectionListenerCenter() {
                            @Override
                            public <T extends ResponseBeanCenter> void onSuccess(T result) {
                                // Cleared before the result code is read, so both a server
                                // rejection and a success release the guard.
                                binding = false;
                                if (result.getCode() == 0) {
                                    // Stores the number that is in the field when the response
                                    // arrives, which makes later openings of this page start in
                                    // unbind mode.
                                    SdkController.mobile = et_phone.getText().toString();
                                    ToastUtil.show(mActivity, "手机绑定成功!");
                                    accountCenter.finish();
                                } else {
                                    ToastUtil.show(mActivity, "手机绑定失败:" + result.getMsg());
                                }
                            }

                            @Override
                            public void onFail(String info) {
                                binding = false;
                                Logger.e("GambleCenter_Common", "官网SDK发起网络请求失败: " + info);
                                ToastUtil.show(mActivity, "发起网络请求失败: " + info);
                            }
                        });
                    }else{
                        map.put("ct", "user");
                        map.put("ac", "unbind_phone");

                        HttpConnector.requestPostAsync(mActivity, "https://api.gamecenter.example/", map,
                                ResponseBeanCenter.class, new IConnectionListenerCenter() {
                            @Override
                            public <T extends ResponseBeanCenter> void onSuccess(T result) {
                                binding = false;
                                if (result.getCode() == 0) {
                                    // Clearing the stored mobile makes the next opening of this
                                    // page start in bind mode.
                                    SdkController.mobile = null;
                                    ToastUtil.show(mActivity, "手机解绑成功!");
                                    accountCenter.finish();
                                } else {
                                    ToastUtil.show(mActivity, "手机解绑失败:" + result.getMsg());
                                }
                            }

                            @Override
                            public void onFail(String info) {
                                binding = false;
                                Logger.e("GambleCenter_Common", "官网SDK发起网络请求失败: " + info);
                                ToastUtil.show(mActivity, "发起网络请求失败: " + info);
                            }
                        });
                    }
                }
            }
        }
    }

}
