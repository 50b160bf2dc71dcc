/*
 * Reusable dialog whose look is chosen by one of its Build methods, called after the constructor;
 * each method returns this so show() can be chained. BuildConfirm and BuildTips share initView's
 * two-button layout, and Tips hides the cancel button and divider. BuildWaiting and BuildLogining
 * spin a loading image kept in imageView, so dismiss can stop it.
 */
package com.fensatia.center.views.other;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatia.center.utils.ResourceUtil;

public class GambleDialog extends Dialog {
    private Activity  mActivity;

    private TextView  txt_Title;
    private TextView  txt_Content;

    //两个按钮
    private View      view_Middle_Line;
    private Button    btn_Ensure;
    private Button    btn_Cancel;

    private ImageView imageView;
    private GambleDialogListener gambleDialogListener;

    /**
     * Only the style is applied here; no content view exists until a Build method sets one.
     */
    public GambleDialog(Activity context) {
        super(context, ResourceUtil.getInstance().getStyle("GambleDialog"));
        mActivity = context;
    }
    
    /**
     * Sets the layout and fills the view fields, so it must run before BuildConfirm and BuildTips
     * write to them. Each button tells the listener, if one is set, and then dismisses.
     */
    private void initView() {
        setContentView(ResourceUtil.getInstance().getLayout("gamble_dialog"));
        txt_Title        = findViewById(ResourceUtil.getInstance().getId("gamble_dialog_title"));
        txt_Content      = findViewById(ResourceUtil.getInstance().getId("gamble_dialog_content"));
        view_Middle_Line = findViewById(ResourceUtil.getInstance().getId("gamble_dialog_middle_line"));
        btn_Ensure       = findViewById(ResourceUtil.getInstance().getId("gamble_dialog_ensure"));
        btn_Cancel       = findViewById(ResourceUtil.getInstance().getId("gamble_dialog_cancel"));
        
        btn_Ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(gambleDialogListener != null) {
                    gambleDialogListener.ensure();
                }
                dismiss();
            }
        });

        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(gambleDialogListener != null) {
                    gambleDialogListener.cancel();
                }
                dismiss();
            }
        });
    }

    /**
     * Two-button form: ensure and cancel each reach the listener before the dialog closes.
     */
    public GambleDialog BuildConfirm(String title, String content, String txt_ensure, String txt_cancel, boolean canCancel, GambleDialogListener listener) {
        initView();
        
        txt_Title.setText(title);
        txt_Content.setText(content);
        btn_Ensure.setText(txt_ensure);
        btn_Cancel.setText(txt_cancel);

        setCancelable(canCancel);
        this.gambleDialogListener = listener;

        return this;
    }

    public GambleDialog BuildTips(String title, String content, String ensure, boolean canCancel, GambleDialogListener listener) {
        initView();
        
        txt_Title.setText(title);
        txt_Content.setText(content);
        btn_Ensure.setText(ensure);

        setCancelable(canCancel);
        this.gambleDialogListener = listener;
        
        // With cancel gone, the divider between the buttons is hidden too, leaving one full-width
        // button.
        btn_Cancel.setVisibility(View.GONE);

        view_Middle_Line.setVisibility(View.GONE);

        return this;
    }

    public GambleDialog BuildWaiting(String tips) {
        setContentView(ResourceUtil.getInstance().getLayout("gamble_waiting"));

        // Back press cannot close the waiting dialog; the caller must dismiss it.
        setCancelable(false);

        TextView textView = findViewById(ResourceUtil.getInstance().getId("gamble_waiting_tips"));
        textView.setText(tips);

        // Full turn about the image centre every 2000 ms. It repeats without end, so it spins
        // until dismiss clears it.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(2000L);
        imageView = findViewById(ResourceUtil.getInstance().getId("gamble_loading_img"));
        imageView.setAnimation(rotateAnimation);
        imageView.startAnimation(rotateAnimation);

        return this;
    }

    public GambleDialog BuildLogining(String account, GambleDialogListener gambleDialogListener) {
        setContentView(ResourceUtil.getInstance().getLayout("gamble_dialog_logining"));

        setCancelable(false);

        // Same endless 2000 ms turn about the image centre as BuildWaiting.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(2000L);
        imageView = findViewById(ResourceUtil.getInstance().getId("gamble_loading_img"));
        imageView.setAnimation(rotateAnimation);
        imageView.startAnimation(rotateAnimation);

        TextView textView = findViewById(ResourceUtil.getInstance().getId("gamble_dialog_waiting_tips"));
        textView.setText("账号: " + account);

        // The switch button calls ensure() with no null check and does not dismiss, so a listener
        // must be given and it decides whether to close the dialog.
        Button btn_switch = findViewById(ResourceUtil.getInstance().getId("gamble_switch_account"));
        btn_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gambleDialogListener.ensure();
            }
        });

        return this;
    }

    /**
     * 构建进度对话框
     */
    public GambleDialog BuildProgress(String title, String content, boolean canCancel) {
        // Uses its own layout and does not touch imageView or the listener, so no animation is
        // started here.
        setContentView(ResourceUtil.getInstance().getLayout("gamble_dialog_progress_center"));

        setCancelable(canCancel);

        TextView txt_title = findViewById(ResourceUtil.getInstance().getId("gamble_dialog_title"));
        txt_title.setText(title);

        TextView txt_content = findViewById(ResourceUtil.getInstance().getId("gamble_dialog_content"));
        txt_content.setText(content);

        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // imageView is set only by BuildWaiting or BuildLogining. It stays null for the other
        // forms, so nothing is cleared.
        if(imageView != null) {
            imageView.clearAnimation();
        }
    }

    public interface GambleDialogListener {
        void   ensure();
        void   cancel();
    }
}
