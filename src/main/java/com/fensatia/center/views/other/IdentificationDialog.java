/*
 * Activity that collects a real name and ID number, validates them locally, and posts them for
 * real-name verification. The CanDismiss extra decides whether a cancel button is shown, and the
 * Adjective extra selects standalone mode, which changes both the request parameters and who is
 * told of success. On success the result is stored in SdkController's identifyStatus and
 * identifyInfo and the activity finishes. The outcome then goes to the static
 * iIdentificationListenerCenter in standalone mode, or otherwise to LoginDialog.loginListener,
 * after a bonus dialog when extraInfo is set. Back presses are ignored.
 */
package com.fensatia.center.views.other;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fensatia.center.GambleCenter;
import com.fensatia.center.beans.IdentificationResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.callbacks.IIdentificationListenerCenter;
import com.fensatia.center.session.SdkController;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.HttpConnector;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;
import com.fensatia.center.utils.ValidationUtil;
import com.fensatia.center.views.login.LoginDialog;

import java.util.HashMap;
import java.util.Map;

public class IdentificationDialog extends Activity implements View.OnClickListener {
    private Context mContext;

    private Button btn_ensure;
    private Button btn_cancel;
    private EditText et_realName;
    private EditText et_number;
    private TextView tx_content;
    private Boolean canDismiss = true, standalone = false;
    /**
     * Static, so it is shared by all instances and must be assigned before the activity reports;
     * each use checks it for null first.
     */
    public static IIdentificationListenerCenter iIdentificationListenerCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = IdentificationDialog.this;
        setContentView(ResourceUtil.getInstance().getLayoutId("gamble_view_identification"));

        tx_content = findViewById(ResourceUtil.getInstance().getViewId("gamble_identify_content"));
        et_realName = findViewById(ResourceUtil.getInstance().getViewId("gamble_identity_real_name"));
        et_number = findViewById(ResourceUtil.getInstance().getViewId("gamble_identity_number"));
        btn_ensure = findViewById(ResourceUtil.getInstance().getViewId("gamble_identity_ensure"));
        btn_cancel = findViewById(ResourceUtil.getInstance().getViewId("gamble_identity_cancel"));
        btn_ensure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // When the extras are absent, cancel is allowed and standalone mode is off.
        canDismiss = getIntent().getBooleanExtra("CanDismiss", true);
        standalone = getIntent().getBooleanExtra("Adjective", false);

        // Without the cancel button and with back ignored, a successful verification is the
        // activity's only self-closing path.
        if (!canDismiss) {
            btn_cancel.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty, so back does not close the activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btn_ensure.getId()) {
            // Both fields are read as-is without trimming, so whitespace-only input passes the
            // emptiness checks.
            final String realName = et_realName.getText().toString();
            final String number = et_number.getText().toString();

            if (TextUtils.isEmpty(realName)) {
                ToastUtil.show(mContext, "姓名不能为空");
                return;
            }

            if (TextUtils.isEmpty(number)) {
                ToastUtil.show(mContext, "身份证号不能为空");
                return;
            }

            // Checks run before any request in the order name present, number present, number
            // valid; the first failure shows a toast and stops.
            if (!ValidationUtil.isValidIdNumber(number)) {
                ToastUtil.show(mContext, "身份证号不正确");
                return;
            }

            // pos, ct and ac are fixed values sent with every request; user_id comes from the
            // shared SdkController state.
            Map<String, String> params = new HashMap<>();
            params.put("user_id", SdkController.userID);
            params.put("real_name", realName);
            params.put("id_number", number);
            params.put("pos", "0");
            params.put("ct", "user");
            params.put("ac", "real_name");

            // The award flag is sent only outside standalone mode, when extraInfo exists and cancel
            // is hidden.
            if (!standalone && SdkController.extraInfo != null && !canDismiss) {
                params.put("isRealnameAward", "1");
            }

            // The request is asynchronous, and its callbacks show toasts on
            // SdkController.getActivity() rather than on this activity.
            HttpConnector.requestPostAsync(SdkController.getActivity(), "https://api.game-portal.example/", params, IdentificationResult.class, new IConnectionListenerCenter() {
                @Override
                public <T extends ResponseBeanCenter> void onSuccess(T result) {
                    IdentificationResult identificationResult = (IdentificationResult) result;
                    Logger.log("GambleCenter_Common", "身份证验证结果: " + identificationResult.toString());

                    // A code of 0 is the only success case; any other code shows the server
                    // message and leaves the form open for another try.
                    if (identificationResult.getCode() == 0) {
                        // Shared state is updated before finishing and before either listener
                        // runs, so code reading SdkController during those callbacks sees the new
                        // status.
                        SdkController.identifyStatus = 1;
                        SdkController.identifyInfo.put("idCard_id", number);
                        SdkController.identifyInfo.put("idCard_name", realName);
                        SdkController.identifyInfo.put("birthday", identificationResult.getBirthday());
                        SdkController.identifyInfo.put("age", String.valueOf(identificationResult.getAge()));
                        ToastUtil.show(SdkController.getActivity(), "身份证验证成功!");

                        // finish() only schedules closing, so the reporting below still runs in
                        // this callback.
                        finish();

                        // Standalone mode returns the ID number, name, birthday and age as JSON.
                        // Nothing is reported if no listener is set.
                        if (standalone) {
                            if (iIdentificationListenerCenter != null) {
                                final Map<String, String> params = new HashMap<>();
                                params.put("idCard_id", number);
                                params.put("idCard_name", realName);
                                params.put("birthday", identificationResult.getBirthday());
                                params.put("age", String.valueOf(identificationResult.getAge()));

                                iIdentificationListenerCenter.onSuccess(GSONUtil.convertToString(params));
                            }
                        } else {
                            if (SdkController.extraInfo != null) {
                                // Shown on the host activity, since this one is finishing.
                                new GambleIdentificationBonusDialog(SdkController.getActivity()).show();
                            }

                            // Outside standalone mode, SdkController.identifyInfo goes to the login
                            // listener instead.
                            LoginDialog.loginListener.onSuccess(GSONUtil.convertToString(SdkController.identifyInfo));
                        }
                    } else {
                        ToastUtil.show(SdkController.getActivity(), "身份证验证失败:" + result.getMsg());
                    }
                }

                @Override
                public void onFail(String msg) {
                    // A network failure only logs and shows a toast; the form stays open with its
                    // input.
                    Logger.log("GambleCenter_Common", "官网SDK发起网络请求失败: " + msg);
                    ToastUtil.show(SdkController.getActivity(), "发起网络请求失败: " + msg);
                }
            });
        } else if (v.getId() == btn_cancel.getId()) {
            finish();

            if (!canDismiss) {
                GambleCenter.getInstance().logout(SdkController.getActivity(), false);
            }

            // The listener is told of cancellation in both modes, with the message "取消".
            if (iIdentificationListenerCenter != null) {
                iIdentificationListenerCenter.onFail("取消");
            }
        }
    }
}
