/*
 * Dialog with a close icon and a bind icon, set up in the constructor. Close only dismisses; bind
 * calls the listener's bindWX() and then dismisses.
 */
package com.fensatia.center.views.other;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.fensatia.center.utils.ResourceUtil;

public class GambleBindWXDialog extends Dialog {
    private Activity mActivity;

    private ImageView btn_close;
    private ImageView btn_bindWX;

    private GambleBindWXDialogListener gambleBindWXDialogListener;

    public GambleBindWXDialog(Activity context, GambleBindWXDialogListener listener) {
        super(context, ResourceUtil.getInstance().getStyle("GambleDialog"));

        this.mActivity = context;
        this.gambleBindWXDialogListener = listener;

        setContentView(ResourceUtil.getInstance().getLayout("gamble_dialog_bind_wx"));

        btn_close = findViewById(ResourceUtil.getInstance().getId("gamble_btn_close"));
        btn_bindWX = findViewById(ResourceUtil.getInstance().getId("gamble_btn_bind_wx"));

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn_bindWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the bind icon does nothing and the dialog stays open.
                if(gambleBindWXDialogListener != null) {
                    gambleBindWXDialogListener.bindWX();
                    dismiss();
                }
            }
        });
    }

    public interface GambleBindWXDialogListener {
        void   bindWX();
    }
}
