/*
 * Agreement dialog with a title, scrollable content and a single confirm button, all set up in the
 * constructor. A click calls the listener's ensure() when a listener is set, then dismisses;
 * nothing in this class calls cancel().
 */
package com.fensatia.center.views.other;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fensatia.center.utils.ResourceUtil;

public class GambleAgreementDialog extends Dialog {
    private Activity mActivity;

    private TextView  txt_Title;
    private TextView  txt_Content;

    private Button    btn_Ensure;

    private GambleDialogListener gambleDialogListener;

    public GambleAgreementDialog(Activity context, String title, String content, String ensure, boolean canCancel, GambleDialogListener listener) {
        super(context, ResourceUtil.getInstance().getStyle("GambleDialog"));

        this.mActivity = context;
        setContentView(ResourceUtil.getInstance().getLayout("gamble_dialog_agreement"));

        // Stretches the dialog window to the full screen width; the height stays as the style
        // gives it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width  = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        txt_Title   = findViewById(ResourceUtil.getInstance().getId("gamble_dialog_title"));
        txt_Content = findViewById(ResourceUtil.getInstance().getId("gamble_dialog_content"));

        btn_Ensure  = findViewById(ResourceUtil.getInstance().getId("gamble_dialog_ensure"));

        // Lets long agreement text scroll inside the TextView instead of growing the dialog.
        txt_Content.setMovementMethod(ScrollingMovementMethod.getInstance());

        btn_Ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(gambleDialogListener != null) {
                    gambleDialogListener.ensure();
                }
                dismiss();
            }
        });

        txt_Title.setText(title);
        txt_Content.setText(content);
        btn_Ensure.setText(ensure);

        // With canCancel false, back press and outside touch do not close it; only the button
        // does.
        setCancelable(canCancel);
        // Assigned after the click handler is built; the handler reads the field when clicked, so
        // the listener given here is the one used.
        this.gambleDialogListener = listener;
    }

    public interface GambleDialogListener {
        void   ensure();
        void   cancel();
    }
}
