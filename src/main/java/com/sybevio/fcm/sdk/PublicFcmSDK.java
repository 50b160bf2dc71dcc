/*
 * Public entry point that the game calls. A single eagerly created instance forwards every call
 * unchanged to PublicFcmSDKInner, whose init must run before the other methods. Results are not
 * returned; they arrive through the matching method of the PublicFcmSDKListener given to init.
 */
package com.sybevio.fcm.sdk;

import android.app.Activity;

public class PublicFcmSDK {
    private static final PublicFcmSDK instance = new PublicFcmSDK();

    public static PublicFcmSDK getInstance() {
        //单例模式
        return instance;
    }

    /**
     * serverUrl, gameSimpleName and gameKey form the request URLs and the key sent with each
     * request. Calling init again replaces them, and the listener, for all later calls.
     */
    public void init(Activity activity, String serverUrl, String gameSimpleName, String gameKey, PublicFcmSDKListener publicFcmSDKListener) {
        PublicFcmSDKInner.getInstance().init(activity, serverUrl, gameSimpleName, gameKey, publicFcmSDKListener);
    }


    /**
     * updateType takes FcmSDKUserType.LOGIN or LOGOUT; the outcome comes back in onUserDataUpdate
     * with the same type string.
     */
    public void updateUserData(Activity activity, String openId, String updateType) {
        PublicFcmSDKInner.getInstance().updateUserData(activity, openId, updateType);
    }

    public void setUserCertification(Activity activity, String openId, String name, String idInfo) {
        PublicFcmSDKInner.getInstance().setUserCertification(activity, openId, name, idInfo);
    }

    /**
     * isCanClose is handed to the certification view. If the activity is null or finishing,
     * nothing opens and onUserCertificationViewResult receives false.
     */
    public void openUserCertificationView(Activity activity, String openId, boolean isCanClose) {
        PublicFcmSDKInner.getInstance().openUserCertificationView(activity, openId, isCanClose);
    }

    public void getUserInfo(Activity activity, String openId) {
        PublicFcmSDKInner.getInstance().getUserInfo(activity, openId);
    }

    /**
     * The update, certification and user-info callbacks are invoked from the SDK's network worker
     * threads, so any UI work inside them must be moved to the main thread.
     */
    public interface PublicFcmSDKListener {

        /**
         * 更新用户状态回调
         *
         * @param type           更新类型
         * @param isSuccess      是否成功
         * @param backMessage    提示信息
         */
        void onUserDataUpdate(String type, boolean isSuccess, String backMessage);

        /**
         * 上传用户认证数据回调
         *
         * @param isSuccess       是否成功
         * @param backMessage     提示信息
         */
        void onUserCertificationResult(boolean isSuccess, String backMessage);

        /**
         * 查询用户回调
         *
         * @param isSuccess         是否成功
         * @param birthday          生日
         * @param msg               如果失败，这里会有具体的提示信息
         */
        void onUserInfo(boolean isSuccess, String birthday, String msg);

        /**
         * 打开认证界面回调
         *
         * @param isSuccess         是否成功
         * @param backParams        回参字段
         */
        void onUserCertificationViewResult(boolean isSuccess,String backParams);

    }

    /**
     * String values passed as updateType to updateUserData; they are sent as the type form field
     * and echoed back in onUserDataUpdate.
     */
    public static class FcmSDKUserType {
        public static String LOGIN = "login";
        public static String LOGOUT = "logout";
    }
}
