/*
 * A singleton facade over one SdkController. Every public method except setDebugMode forwards its
 * arguments unchanged to that controller, so all session state lives there and is shared by every
 * caller of getInstance. setDebugMode goes instead to Logger's static flag.
 */
package com.fensatia.center;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.fensatia.center.beans.GameRoleInfoCenter;
import com.fensatia.center.callbacks.IExitListenerCenter;
import com.fensatia.center.callbacks.IIdentificationListenerCenter;
import com.fensatia.center.callbacks.IInitListenerCenter;
import com.fensatia.center.callbacks.ILoginListenerCenter;
import com.fensatia.center.callbacks.ILogoutListenerCenter;
import com.fensatia.center.session.SdkController;
import com.fensatia.center.utils.Logger;

/**
 * The account centre's entry: one SdkController behind a singleton.
 */
public class GambleCenter {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns the
     * same object.
     */
    private static final GambleCenter instance = new GambleCenter();
    private final SdkController controller = new SdkController();

    /**
     * Private, so getInstance is the only way to reach the controller.
     */
    private GambleCenter() {
    }

    public static GambleCenter getInstance() {
        return instance;
    }

    public void onApplicationAttachBaseContext(Application app, Context base) {
        controller.onApplicationAttachBaseContext(app, base);
    }

    /**
     * Sets a static flag on Logger rather than on the controller, so it affects logging
     * independently of this instance.
     */
    public void setDebugMode(boolean debugMode) {
        Logger.setDebugMode(debugMode);
    }

    public void setDeviceID(String deviceID) {
        controller.setDeviceID(deviceID);
    }

    public void init(Activity activity, IInitListenerCenter listener) {
        controller.init(activity, listener);
    }

    public void login(Activity activity, ILoginListenerCenter listener) {
        controller.login(activity, listener);
    }

    public void addLogoutListener(Activity activity, ILogoutListenerCenter listener) {
        controller.addLogoutListener(activity, listener);
    }

    public void logout(Activity activity, boolean isReLogin) {
        controller.logout(activity, isReLogin);
    }

    public void submitRoleInfo(Activity activity, GameRoleInfoCenter roleInfo) {
        controller.submitRoleInfo(activity, roleInfo);
    }

    public void doIdentify(IIdentificationListenerCenter listener) {
        controller.doIdentify(listener);
    }

    public void exit(Activity activity, IExitListenerCenter listener) {
        controller.exit(activity, listener);
    }

    public void showFloatBall(Activity activity) {
        controller.showFloatBall(activity);
    }

    public void hideFloatBall() {
        controller.hideFloatBall();
    }

    public void setRedBagMode(boolean isRedBagMode) {
        controller.setRedBagMode(isRedBagMode);
    }
}
