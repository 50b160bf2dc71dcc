/*
 * Builds two forms of one dialog. BuildDialog shows a consent text with two tappable links plus
 * confirm and cancel buttons, and BuildSubDialog shows a title, text and a single confirm button.
 * Each Build method sets its layout, wires the buttons to a GambleDialogListener and returns this,
 * so the caller chains show(). Tapping a link runs getAgreement, which shows a waiting dialog,
 * requests the agreement text for a type from the server and opens the reply in a new
 * BuildSubDialog.
 */
package com.fensatia.proxy.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.proxy.beans.AgreementResult;
import com.fensatia.proxy.beans.ResponseBean;
import com.fensatia.proxy.callbacks.IConnectionListener;
import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.DeviceInfoUtil;
import com.fensatia.proxy.utils.HttpRequestUtil;
import com.fensatia.proxy.utils.LogUtil;
import com.fensatia.proxy.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class GambleAgreementDialog extends Dialog {
    /**
     * btn_Cancel is assigned only by BuildDialog; the sub dialog layout has no cancel button.
     */
    private Button btn_Ensure, btn_Cancel;
    private TextView txt_Title, txt_Content;
    /**
     * Set at the end of each Build method and read only when a button is clicked, so it may be
     * null; a null listener is skipped.
     */
    private GambleDialogListener mListener;
    private Activity mActivity;

    public GambleAgreementDialog(Activity mActivity) {
        // The dialog theme is looked up by style name.
        super(mActivity, ResourceUtil.getInstance().getStyle("GambleDialog"));
        this.mActivity = mActivity;
    }

    public GambleAgreementDialog BuildSubDialog(String title, String content, String ensureTxt, boolean cancelable, GambleDialogListener mListener) {
        setContentView(ResourceUtil.getInstance().getLayout("gamble_dialog_agreement"));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Widens the window to the full screen width; this follows setContentView, which installs
        // the layout first.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        txt_Title = findViewById(ResourceUtil.getInstance().getId("gamble_dialog_title"));
        txt_Content = findViewById(ResourceUtil.getInstance().getId("gamble_dialog_content"));
        btn_Ensure = findViewById(ResourceUtil.getInstance().getId("gamble_dialog_ensure"));

        // Lets long agreement text scroll inside the TextView.
        txt_Content.setMovementMethod(ScrollingMovementMethod.getInstance());
        btn_Ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GambleAgreementDialog.this.mListener != null) {
                    GambleAgreementDialog.this.mListener.ensure();
                }
                // The dialog is dismissed whether or not a listener is present.
                dismiss();
            }
        });
        txt_Title.setText(title);
        txt_Content.setText(content);
        btn_Ensure.setText(ensureTxt);
        setCancelable(cancelable);
        this.mListener = mListener;
        return this;
    }

    public GambleAgreementDialog BuildDialog(boolean cancelable, GambleDialogListener mListener) {
        setContentView(ResourceUtil.getInstance().getLayout("gamble_dialog_authority"));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        txt_Content = findViewById(ResourceUtil.getInstance().getId("gamble_dialog_content"));
        btn_Ensure = findViewById(ResourceUtil.getInstance().getId("gamble_dialog_ensure"));
        btn_Cancel = findViewById(ResourceUtil.getInstance().getId("gamble_dialog_cancel"));

        txt_Content.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Uses the text already placed in the layout; every span offset below counts back from its
        // end, so this text must be at least 14 characters long.
        String value = txt_Content.getText().toString();
        SpannableStringBuilder spannableStringBuilderOne = new SpannableStringBuilder();
        spannableStringBuilderOne.append(value);
        UnderlineSpan underlineSpanOne = new UnderlineSpan();
        UnderlineSpan underlineSpanTwo = new UnderlineSpan();
        ForegroundColorSpan foregroundColorSpanOne = new ForegroundColorSpan(Color.parseColor("#ffa940"));
        ForegroundColorSpan foregroundColorSpanTwo = new ForegroundColorSpan(Color.parseColor("#ffa940"));
        ClickableSpan clickableOne = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUtil.e("Gamble_Common", "?????");
                getAgreement(mActivity, "隐私协议", 1);
            }
        };
        ClickableSpan clickableTwo = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getAgreement(mActivity, "用户协议", 2);
            }
        };
        // For a text of 30 characters the first link covers offsets 16 to 20 and the second covers
        // 23 to 27, each four characters long.
        spannableStringBuilderOne.setSpan(underlineSpanOne, value.length() - 14, value.length() - 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilderOne.setSpan(clickableOne, value.length() - 14, value.length() - 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilderOne.setSpan(foregroundColorSpanOne, value.length() - 14, value.length() - 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilderOne.setSpan(underlineSpanTwo, value.length() - 7, value.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilderOne.setSpan(clickableTwo, value.length() - 7, value.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilderOne.setSpan(foregroundColorSpanTwo, value.length() - 7, value.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        txt_Content.setText(spannableStringBuilderOne);
        // Replaces the scrolling method set above; LinkMovementMethod is what delivers taps to the
        // ClickableSpans and it still scrolls.
        txt_Content.setMovementMethod(LinkMovementMethod.getInstance());
        btn_Ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GambleAgreementDialog.this.mListener != null) {
                    GambleAgreementDialog.this.mListener.ensure();
                }
                dismiss();
            }
        });
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GambleAgreementDialog.this.mListener != null) {
                    GambleAgreementDialog.this.mListener.cancel();
                }
                dismiss();
            }
        });
        setCancelable(cancelable);
        this.mListener = mListener;
        return this;
    }

    /**
     * ensure is called for the confirm button and cancel for the cancel button; BuildSubDialog
     * only ever calls ensure.
     */
    public interface GambleDialogListener {
        void ensure();

        void cancel();
    }

    /**
     * type picks the agreement on the server: the link callers pass 1 for the privacy agreement
     * and 2 for the user agreement. title becomes the heading of the dialog that opens.
     */
    public void getAgreement(Activity activity, String title, int type) {
        // The waiting dialog stays up until the request calls back, and both callbacks dismiss it.
        GambleDialog dialog = new GambleDialog(activity).BuildWaiting("正在获取");
        dialog.show();
        Map<String, String> body = new HashMap<>();
        body.put("ct", "agreement");
        body.put("ac", "info");
        body.put("type", String.valueOf(type));
        body.put("device", DeviceInfoUtil.getDeviceInfo(activity).deviceId);
        body.put("version", ConfigReaderUtil.version);
        // On success the reply is cast to AgreementResult, because that class is the one passed in
        // as the response type.
        HttpRequestUtil.sendRequest(mActivity, "https://api.example/", body, AgreementResult.class, new IConnectionListener() {
            @Override
            public <T extends ResponseBean> void onSuccess(T response) {
                AgreementResult result = (AgreementResult) response;
                // The new dialog's listener does nothing, and it is cancelable, so back or the
                // confirm button only closes it.
                new GambleAgreementDialog(activity).BuildSubDialog(title, result.getContent(), "确认", true, new GambleDialogListener() {
                    @Override
                    public void ensure() {
                    }

                    @Override
                    public void cancel() {

                    }
                }).show();
                dialog.dismiss();
            }

            @Override
            public void onFail(String message) {
                // A failed request only logs the message; no agreement dialog opens.
                LogUtil.e("Gamble_Common", "融合SDK发起网络请求失败: " + message);
                dialog.dismiss();
            }
        });
    }
}
