/*
 * Dialog that lists withdrawal amounts from a RedBagWithdrawBean as radio buttons and hands the
 * chosen amount to a listener. Each button's click listener records its amount in withdrawAmount.
 * The group's checked-change listener only warns when an amount exceeds maxAmount. The ensure
 * button throttles repeated taps, requires a recorded amount, then calls doWithdraw and dismisses.
 */
package com.fensatia.center.views.other;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fensatia.center.beans.RedBagWithdrawBean;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;

public class GambleWithdrawDialog extends Dialog {
    private Activity mActivity;
    private GambleWithdrawDialogListener gambleWithdrawDialogListener;
    private Button btn_ensure;
    private EditText et_withdraw_amount;
    private RadioGroup radioGroup_money;
    private TextView tv_withdraw_limit;

    /**
     * Limit used to gray out and warn about amounts; it is not changed after construction.
     */
    private int balance = 0;
    private final int MIN_CLICK_INTERVAL = 3000;
    private long lastClickTime = 0;
    /**
     * Empty until a radio button is clicked, and the ensure handler refuses to proceed while it is
     * empty.
     */
    private String withdrawAmount = "";

    public GambleWithdrawDialog(Activity activity, int maxAmount, RedBagWithdrawBean redBagWithdrawBean, GambleWithdrawDialogListener listener) {
        super(activity, ResourceUtil.getInstance().getStyleId("GambleDialog"));
        mActivity = activity;
        balance = maxAmount;
        gambleWithdrawDialogListener = listener;
        setContentView(ResourceUtil.getInstance().getLayoutId("gamble_dialog_withdraw"));

        et_withdraw_amount = findViewById(ResourceUtil.getInstance().getViewId("gamble_et_withdraw_amount"));
        radioGroup_money = findViewById(ResourceUtil.getInstance().getViewId("gamble_redbag_radio_group"));
        tv_withdraw_limit = findViewById(ResourceUtil.getInstance().getViewId("gamble_redbag_withdraw_limit"));
        btn_ensure = findViewById(ResourceUtil.getInstance().getViewId("gamble_dialog_ensure"));

        Logger.log("GambleCenter_Common", redBagWithdrawBean.getExchange());

        // The exchange string is treated as a bracketed comma list: "[10,20,50]" becomes
        // "10,20,50" and then the entries "10", "20" and "50", each used verbatim as a tag and
        // label.
        String moneyList = redBagWithdrawBean.getExchange().replace("[", "")
                .replace("]", "");
        String[] moneys = moneyList.split(",");

        for (String money : moneys) {
            addRadioButton(radioGroup_money, money);
        }

        tv_withdraw_limit.setText(redBagWithdrawBean.getLimit());

        radioGroup_money.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton checkRadioButton = radioGroup.findViewById(checkedId);
                int selectedMoney = Integer.parseInt(String.valueOf(checkRadioButton.getTag()));

                // This is only a warning: the button stays checked and withdrawAmount still holds
                // its value, so ensure would submit it.
                if (balance < selectedMoney) {
                    ToastUtil.show(mActivity, "您的可领取金额未达要求!");
                }
            }
        });

        btn_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gambleWithdrawDialogListener != null) {
                    // Checked before the amount test, so a tap rejected for having no amount still
                    // starts the three-second window.
                    if (isFastDoubleClick()) {
                        return;
                    }

                    if (TextUtils.isEmpty(withdrawAmount)) {
                        ToastUtil.show(mActivity, "请先选择金额!");
                        return;
                    }

                    // Two zeros are appended to the chosen text, so a choice of "20" is reported
                    // as "2000".
                    gambleWithdrawDialogListener.doWithdraw(withdrawAmount + "00");
                    dismiss();
                }
            }
        });
    }

    private void addRadioButton(RadioGroup radioGroup, final String money) {
        RadioButton radioButton = new RadioButton(mActivity);
        radioButton.setTag(money);
        radioButton.setText(money + "红包");
        // The dp-to-pixel result is passed to setTextSize, which reads it as sp, so at 480 dpi the
        // text size is 18 sp.
        radioButton.setTextSize(getPixelsFromDp(6));
        radioButton.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        radioButton.setTextColor(Color.BLACK);
        radioButton.setButtonDrawable(android.R.color.transparent);
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded on click, apart from the group's checked-change listener, so the last
                // clicked amount is what ensure sends.
                withdrawAmount = money;
            }
        });

        Drawable drawable = mActivity.getResources().getDrawable(ResourceUtil.getInstance().getDrawableId("gamble_redbag_radio_button_selector"));

        drawable.setBounds(0, 0, getPixelsFromDp(18), getPixelsFromDp(18));
        radioButton.setCompoundDrawables(drawable, null, null, null);
        radioGroup.addView(radioButton);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(getPixelsFromDp(90), LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, getPixelsFromDp(5), 0, getPixelsFromDp(5));
        radioButton.setLayoutParams(param);

        // Amounts above the balance are only grayed and remain clickable.
        if (balance < Integer.parseInt(money)) {
            radioButton.setTextColor(Color.GRAY);
        }
    }

    private int getPixelsFromDp(int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Integer arithmetic truncates: at 480 dpi, 18 dp gives 480 * 18 / 160 = 54 pixels; at 240
        // dpi, 5 dp gives 7.
        return ((displayMetrics.densityDpi * dp) / DisplayMetrics.DENSITY_DEFAULT);
    }

    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long elapsed = time - lastClickTime;
        // Elapsed time is measured from the last accepted tap, since rejected taps do not update
        // lastClickTime; the first tap (lastClickTime 0) and any zero or negative elapsed time are
        // accepted.
        if (0 < elapsed && elapsed < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public interface GambleWithdrawDialogListener {
        void doWithdraw(String amount);
    }
}
