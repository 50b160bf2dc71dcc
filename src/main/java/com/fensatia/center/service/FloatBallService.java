/*
 * Keeps a 56dp image in a PopupWindow at the start edge, vertically centred, of whichever activity
 * displayFull last received; a tap opens AccountCenter with the current red bag flag. Clients
 * bind, get the instance through FloatBallBinder, and must call init before the other display
 * calls, which do nothing while the window is null. disappear only hides the image and leaves the
 * window in place, while destroy dismisses and drops both window and image until init runs again.
 */
package com.fensatia.center.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.views.account.AccountCenter;
import com.fensatia.center.views.account.AccountCenterH5;

/**
 * The float ball: an image in a PopupWindow over the game's activity. A tap opens the account
 * centre.
 */
public class FloatBallService extends Service {
    private final FloatBallBinder binder = new FloatBallBinder();
    private PopupWindow popupWindow;
    private ImageView ball;
    private Activity activity;
    private boolean redBagMode;
    /**
     * Starts true so isDisappear reports hidden before the first displayFull.
     */
    private boolean disappear = true;
    /**
     * Full ball edge in pixels, fixed by init from the screen density.
     */
    private int size;

    public class FloatBallBinder extends Binder {
        public FloatBallService getService() {
            return FloatBallService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void init(Activity activity, boolean redBag) {
        // 56dp scaled by density, for example 56 × 2.0 gives 112 pixels.
        size = (int) (56 * activity.getResources().getDisplayMetrics().density);
        ball = new ImageView(activity);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field at tap time, so the intent starts from the activity displayFull
                // last received, not the one passed to init.
                Intent intent = new Intent(FloatBallService.this.activity, AccountCenter.class);
                intent.putExtra("IsRedBagMode", redBagMode);
                FloatBallService.this.activity.startActivity(intent);
            }
        });
        popupWindow = new PopupWindow(ball, size, size);
        // The image is set before displayFull so the ball shows the right picture from its first
        // frame.
        setRedBagImage(activity, redBag);
        displayFull(activity);
    }

    /**
     * Shows the ball at full size over the given activity.
     */
    public void displayFull(Activity activity) {
        if (popupWindow == null) {
            return;
        }
        this.activity = activity;
        ball.setVisibility(View.VISIBLE);
        disappear = false;
        // PopupWindow ignores showAtLocation while already showing, so it is dismissed first to
        // move it to the new activity's window.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.setWidth(size);
        popupWindow.setHeight(size);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.START | Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * Half size, tucked at the edge.
     */
    public void displaySmall() {
        if (popupWindow != null && popupWindow.isShowing()) {
            // Shrinks to half the full edge, for example 112 pixels down to 56.
            popupWindow.update(size / 2, size / 2);
        }
    }

    /**
     * Only the image is hidden; the popup window stays attached until hidePopupWindow or destroy.
     */
    public void disappear() {
        if (ball != null) {
            ball.setVisibility(View.GONE);
        }
        disappear = true;
    }

    public boolean isDisappear() {
        return disappear;
    }

    public void hidePopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * After this, displayFull and displaySmall return early because popupWindow is null.
     */
    public void destroy() {
        hidePopupWindow();
        popupWindow = null;
        ball = null;
        disappear = true;
    }

    public void setRedBagImage(Activity activity, boolean redBag) {
        redBagMode = redBag;
        if (ball != null) {
            ball.setImageResource(ResourceUtil.getInstance().getDrawableId(redBag ? "gamble_float_ball_redbag" : "gamble_float_ball"));
        }
    }

    public void showRedBagPage(Activity activity) {
        Intent intent = new Intent(activity, AccountCenterH5.class);
        intent.putExtra("IsRedBagMode", true);
        intent.putExtra("ToRedBagPage", true);
        activity.startActivity(intent);
    }
}
