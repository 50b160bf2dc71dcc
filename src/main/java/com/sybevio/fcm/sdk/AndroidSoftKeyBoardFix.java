/*
 * Shrinks an activity's content view to the window's visible height when the soft keyboard opens,
 * and restores it when the keyboard closes. assistActivity attaches a global-layout listener to
 * the first child of the activity's content frame. On each layout pass the listener re-measures
 * the visible display frame. Only when that height has changed does it rewrite the child's
 * layout-params height and request a new layout.
 */
package com.sybevio.fcm.sdk;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidSoftKeyBoardFix {

    private View mChildOfContent;

    /**
     * Visible height applied on the last resize; it starts at 0, so the first layout pass always
     * sets a height.
     */
    private int usableHeightPrevious;

    private FrameLayout.LayoutParams frameLayoutParams;

    public static void assistActivity(Activity activity) {

        // The returned instance is not kept, but the registered listener holds a reference to it,
        // which keeps it alive with the view tree.
        new AndroidSoftKeyBoardFix(activity);     //持有SDK页面的Activity
    }

    private AndroidSoftKeyBoardFix(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);

        mChildOfContent = content.getChildAt(0);

        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }

        });

        // The params are read after the listener is registered; the listener only runs on a later
        // layout pass, so they are set by then.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {

        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A drop of more than a quarter of the root height counts as the keyboard being shown.
            // With a 2000px root and 1200px visible, 800 > 500, so the height becomes 1200. With
            // 1900px visible, 100 < 500, so it goes back to 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 键盘回退
                frameLayoutParams.height = usableHeightSansKeyboard;
            }

            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);

        // Height of the part of the window not covered by system bars or the keyboard.
        return (r.bottom - r.top);
    }
}
