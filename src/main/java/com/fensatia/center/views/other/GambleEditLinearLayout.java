/*
 * Adds a hidden image to an inflated LinearLayout and shows it only while one of the layout's
 * direct EditText children has focus. The XML constructor appends the image before inflation adds
 * the declared children, so the image ends up first; onFinishInflate then hooks every direct
 * EditText child to toggle it, and nested EditTexts are not reached.
 */
package com.fensatia.center.views.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fensatia.center.utils.ResourceUtil;

public class GambleEditLinearLayout extends LinearLayout {
    /**
     * Created only by the attribute constructor, which inflation uses; the focus listeners set in
     * onFinishInflate read it.
     */
    private ImageView imageView;

    public GambleEditLinearLayout(Context context) {
        super(context);
    }

    public GambleEditLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setBackgroundResource(ResourceUtil.getInstance().getDrawableId("gamble_login_register_org_line"));
        // INVISIBLE rather than GONE keeps the image's space reserved, so showing it on focus does
        // not shift the other children.
        imageView.setVisibility(INVISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(imageView, layoutParams);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //获取该控件下的EditText控件
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // setOnFocusChangeListener replaces any focus listener the EditText already had.
            if (view instanceof EditText) {
                view.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            imageView.setVisibility(VISIBLE);
                        } else {
                            imageView.setVisibility(INVISIBLE);
                        }
                    }
                });
            }
        }
    }
}
