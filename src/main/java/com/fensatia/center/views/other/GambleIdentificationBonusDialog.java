/*
 * Non-cancelable dialog that displays bonus text from SdkController.extraInfo and offers to open
 * the account center. Claiming starts AccountCenterH5 with the current red-bag mode flag and then
 * closes the dialog, while the close button only dismisses it.
 */
package com.fensatia.center.views.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatia.center.session.SdkController;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.views.account.AccountCenterH5;

public class GambleIdentificationBonusDialog extends Dialog {

	private Activity mActivity;

	private ImageView btn_close;
	private Button btn_claim;
	private TextView tv_content;

	public GambleIdentificationBonusDialog(Activity activity) {
		super(activity, ResourceUtil.getInstance().getStyleId("GambleDialog"));
		mActivity = activity;
		this.setContentView(ResourceUtil.getInstance().getLayoutId("gamble_view_identification_bonus"));
		// Back presses and outside touches cannot close it, which leaves the two buttons as its
		// exits.
		setCancelable(false);

		tv_content = findViewById(ResourceUtil.getInstance().getViewId("gamble_identity_real_name_bonus_content"));
		btn_claim = findViewById(ResourceUtil.getInstance().getViewId("gamble_identity_copy"));
		btn_close = findViewById(ResourceUtil.getInstance().getViewId("gamble_identity_close"));

		try {
			// Any exception while reading content_after, including one from a null extraInfo, is
			// only logged, and the text view keeps the layout's text.
			tv_content.setText(SdkController.extraInfo.getString("content_after"));
		} catch (Exception e) {
			Logger.log("GambleCenter_Common", e.toString());
		}

		btn_claim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(mActivity, AccountCenterH5.class);
				// The flag is read when the button is clicked, not when the dialog is built.
				intent.putExtra("IsRedBagMode", SdkController.isRedBagMode);
				mActivity.startActivity(intent);
				dismiss();
			}
		});

		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
