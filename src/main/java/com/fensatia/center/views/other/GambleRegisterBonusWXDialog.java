/*
 * Dialog that shows a caller-supplied bonus message and lets the user either close it or open the
 * red bag through FloatBallManager.
 */
package com.fensatia.center.views.other;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatia.center.session.FloatBallManager;
import com.fensatia.center.utils.ResourceUtil;

public class GambleRegisterBonusWXDialog extends Dialog {

	private Activity mActivity;

	private ImageView btn_close;
	private Button btn_getBonus;
	private TextView tv_content;

	public GambleRegisterBonusWXDialog(Activity activity, String content) {
		super(activity, ResourceUtil.getInstance().getStyleId("GambleDialog"));
		mActivity = activity;

		setContentView(ResourceUtil.getInstance().getLayoutId("gamble_dialog_register_bonus"));
		btn_close = findViewById(ResourceUtil.getInstance().getViewId("gamble_btn_close"));
		btn_getBonus = findViewById(ResourceUtil.getInstance().getViewId("gamble_btn_redbag_bonus_get"));
		tv_content = findViewById(ResourceUtil.getInstance().getViewId("gamble_iv_redbag_content"));

		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btn_getBonus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The red bag is requested before this dialog dismisses itself; cancelability is
				// left at Dialog's default, so back also closes it.
				FloatBallManager.getInstance().showRedBag();
				dismiss();
			}
		});

		// Content is set last, after the views are looked up; a null content shows empty text.
		tv_content.setText(content);
	}
}
