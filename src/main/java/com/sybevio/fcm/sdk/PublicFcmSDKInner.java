/*
 * Holds the SDK's client state and turns SDK calls into HTTP requests. init must run first: it
 * stores the activity, server URL, game key, game short name and listener, and builds the three
 * endpoint URLs into static fields that the other methods read. updateUserData and
 * setUserCertification POST forms through PublicFcmSDKNetworkUtils, and getUserInfo issues a GET.
 * Each parses the JSON reply's code and msg and forwards the outcome to the listener on the
 * network worker thread. openUserCertificationView instead launches a separate activity that
 * carries the server URL, key and openId.
 */
package com.sybevio.fcm.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicFcmSDKInner {
    private String mServerUrl = "";
    private String mKey = "";
    /**
     * Static, so they hold the URLs from the most recent init; they are null until init runs.
     */
    private static String getUserInfoUrl;
    private static String updateUserInfoUrl;
    private static String setUserInfoUrl;
    private String mGameSimpleName;
    /**
     * Activity stored by init. getEquipmentID reads the content resolver and SharedPreferences
     * through it, so updateUserData needs init first.
     */
    private Activity mContext;
    private static final PublicFcmSDKInner instance = new PublicFcmSDKInner();

    public static PublicFcmSDKInner getInstance() {
        return instance;
    }

    private PublicFcmSDK.PublicFcmSDKListener mPublicFcmSDKListener;

    public PublicFcmSDK.PublicFcmSDKListener getPublicFcmSDKListener() {
        return mPublicFcmSDKListener;
    }

    public void init(Activity activity, String serverUrl, String gameSimpleName, String gameKey, PublicFcmSDK.PublicFcmSDKListener publicFcmSDKListener) {

        this.mContext = activity;
        this.mServerUrl = serverUrl;
        this.mKey = gameKey;
        this.mGameSimpleName = gameSimpleName;
        this.mPublicFcmSDKListener = publicFcmSDKListener;

        // For server S and game name G, the query URL is S/api/v2/G/cid?oid=, which getUserInfo
        // completes with the encoded openId and key. The set URL is the same path without the
        // query.
        getUserInfoUrl = mServerUrl + "/api/v2/" + mGameSimpleName + "/cid?oid=";
        updateUserInfoUrl = mServerUrl + "/api/v2/" + mGameSimpleName + "/update";
        setUserInfoUrl = mServerUrl + "/api/v2/" + mGameSimpleName + "/cid";

    }

    public void updateUserData(Activity activity ,String openId,  String updateType)
    {

        Map<String, String> params = new HashMap<>();

        params.put("oid", openId);
        params.put("type", updateType);
        params.put("key", mKey);
        // The device id is computed on the calling thread before the request thread starts. On
        // first use without an ANDROID_ID, that thread also waits for the SharedPreferences
        // commit.
        params.put("di", this.getEquipmentID());

        // 日志中不输出 key
        Map<String, String> logParams = new HashMap<>(params);
        // Only the log copy loses the key; the params map that is sent keeps it.
        logParams.remove("key");

        Log.e("PoolPublicFcmSDK", "上报地址:" + updateUserInfoUrl);
        Log.e("PoolPublicFcmSDK", "本次上报信息:" + logParams.toString());

        PublicFcmSDKNetworkUtils.httpPostRequestAsync(updateUserInfoUrl, params, new PublicFcmSDKNetworkUtils.HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                Log.e("PoolPublicFcmSDK", "上报用户信息结果:" + response);
                if (mPublicFcmSDKListener != null) {

                    boolean isSuccess = false;
                    String backMsg = "";
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        backMsg = jsonObject.getString("msg");

                        // Success needs both a code of 200 and a msg field.
                        // {"code":200,"msg":"ok"} gives (true, "ok"), and {"code":500,"msg":"x"}
                        // gives (false, "x"). A reply without msg lands in the catch with
                        // isSuccess still false.
                        isSuccess = code == 200;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        backMsg = e.getMessage();
                    }

                    // Runs on the POST worker thread; updateType is echoed so the listener can
                    // tell a login report from a logout.
                    mPublicFcmSDKListener.onUserDataUpdate(updateType, isSuccess, backMsg);
                }
            }

            @Override
            public void onError(String error) {
                if (mPublicFcmSDKListener != null) {
                    mPublicFcmSDKListener.onUserDataUpdate(updateType, false, error);
                }

            }
        });
    }

    public void setUserCertification(Activity activity, String openId, String name, String idInfo) {

        Map<String, String> params = new HashMap<>();

        params.put("oid", openId);
        params.put("name", name);
        params.put("num", idInfo);
        params.put("key", mKey);

        // 日志中不输出 key 及实名信息
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("key");
        logParams.remove("name");
        logParams.remove("num");

        Log.e("PoolPublicFcmSDK", "设置用户实名认证地址:" + setUserInfoUrl);
        Log.e("PoolPublicFcmSDK", "本次设置用户信息:" + logParams.toString());
        PublicFcmSDKNetworkUtils.httpPostRequestAsync(setUserInfoUrl, params, new PublicFcmSDKNetworkUtils.HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                Log.e("PoolPublicFcmSDK", "设置用户实名信息结果:" + response);
                if (mPublicFcmSDKListener != null) {

                    boolean isSuccess = false;
                    String backMsg = "";
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        backMsg = jsonObject.getString("msg");

                        // Same rule as in updateUserData: only code 200 with a readable msg counts
                        // as success.
                        isSuccess = code == 200;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        backMsg = e.getMessage();
                    }

                    mPublicFcmSDKListener.onUserCertificationResult(isSuccess, backMsg);
                }
            }

            @Override
            public void onError(String error) {
                if (mPublicFcmSDKListener != null) {
                    mPublicFcmSDKListener.onUserCertificationResult(false, error);
                }
            }
        });
    }

    public void openUserCertificationView(Activity activity, String openId, boolean isCanClose) {

        // A missing or finishing activity cannot start the view, so the listener gets a failure
        // and nothing is launched.
        if (activity == null || activity.isFinishing()) {

            Log.e("PoolPublicFcmSDK", "game activity is null or finish");

            if (mPublicFcmSDKListener != null) {
                mPublicFcmSDKListener.onUserCertificationViewResult(false, "game activity is null or finish");
            }

            return;
        }

        // The server URL, openId, key and close flag travel as intent extras under the view's
        // constant names.
        Intent intent = new Intent(activity, PublicFcmSDKUserCertificationView.class);
        intent.putExtra(PublicFcmSDKUserCertificationView.SERVER_URL, mServerUrl);
        intent.putExtra(PublicFcmSDKUserCertificationView.OPENID, openId);
        intent.putExtra(PublicFcmSDKUserCertificationView.KEY, mKey);
        intent.putExtra(PublicFcmSDKUserCertificationView.IS_CAN_CLOSE, isCanClose);
        activity.startActivity(intent);
    }

    public void getUserInfo(Activity activity, String openId) {

        // openId and key are percent-encoded so that characters such as & or spaces cannot break
        // the query string.
        String userInfoUrl = getUserInfoUrl + Uri.encode(openId) + "&key=" + Uri.encode(mKey);

        // 日志中不输出 key
        Log.e("PoolPublicFcmSDK", "获取用户信息:" + getUserInfoUrl + openId);

        PublicFcmSDKNetworkUtils.httpGetRequestAsync(userInfoUrl, new PublicFcmSDKNetworkUtils.HttpCallbackListener() {
            @Override
            public void onFinish(String response) {

                //接口下发json数据

                Log.e("PoolPublicFcmSDK", "获取用户信息结果:" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");

                    JSONObject jsonDataObject;

                    // Only code 200 reads data. online and amount must parse and are logged, but
                    // only ymd reaches the listener, as birthday.
                    if (code == 200) {


                        // The data object is turned back into text and parsed again, giving an
                        // object with the same fields.
                        String data = String.valueOf(jsonObject.getJSONObject("data"));
                        jsonDataObject = new JSONObject(data);
                        int userTotalGameTime = jsonDataObject.getInt("online"); // 游戏用户累计游戏时间
                        int userTotalPay = jsonDataObject.getInt("amount"); // 游戏用户累计充值金额

                        String birthday = jsonDataObject.getString("ymd");


                        Log.e("PoolPublicFcmSDK", "userTotalGameTime:" + userTotalGameTime);
                        Log.e("PoolPublicFcmSDK", "userTotalPay:" + userTotalPay);
                        Log.e("PoolPublicFcmSDK", "birthday:" + birthday);


                        if (mPublicFcmSDKListener != null) {
                            mPublicFcmSDKListener.onUserInfo(true, birthday, msg);
                        } else {
                            Log.e("PoolPublicFcmSDK", "PublicFcmSDKListener callback is null");
                        }

                    } else {
                        if (mPublicFcmSDKListener != null) {
                            mPublicFcmSDKListener.onUserInfo(false, "", msg);
                        } else {
                            Log.e("PoolPublicFcmSDK", "PublicFcmSDKListener callback is null");
                        }
                    }

                } catch (Exception e) {
                    if (mPublicFcmSDKListener != null) {
                        mPublicFcmSDKListener.onUserInfo(false, "", "回调解析错误！" + e.toString());
                    } else {
                        Log.e("PoolPublicFcmSDK", "PublicFcmSDKListener callback is null");
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(String error) {

                if (mPublicFcmSDKListener != null) {
                    mPublicFcmSDKListener.onUserInfo(false, "", "获取用户信息请求错误错误！" + error);
                } else {
                    Log.e("PoolPublicFcmSDK", "PublicFcmSDKListener callback is null");
                    Log.e("PoolPublicFcmSDK", "获取用户信息请求错误错误！" + error);
                }
            }
        });

    }

    /**
     * Returns ANDROID_ID when available. Otherwise it returns a 32-character hex id stored in the
     * equipmentID preferences file under a key of the same name, created once from the MD5 of the
     * current time.
     */
    private String getEquipmentID() {

        //获得设备的唯一标识
        String deviceId = "";

        try {
            deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        //如果获取到ANDROID ID 则使用ANDROID ID

        if (TextUtils.isEmpty(deviceId)) {
            //如果获取不到ANDROID ID 则通过首次数据缓存的唯一标识
            String preferencesName = "equipmentID";

            SharedPreferences preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            deviceId = preferences.getString(preferencesName, "");
            if (TextUtils.isEmpty(deviceId)) {
                //如果没有，则生成唯一标识并存入缓存
                // The current time in milliseconds is hashed into a 32-character hex string.
                deviceId = getMD5Hex("" + System.currentTimeMillis());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(preferencesName, deviceId);
                // commit writes synchronously, so the id is saved before it is returned and the
                // next call reads the same value.
                editor.commit();
            }
        }

        //返回唯一标识
        return deviceId;
    }

    //计算MD5摘要
    private String getMD5Hex(String text) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] md5Bytes = md.digest();
        return this.getBase16String(md5Bytes);
    }

    /**
     * Turns each byte into two lowercase hex digits, so the 16 MD5 bytes give 32 characters.
     */
    private String getBase16String(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // 0xFF & widens the byte without its sign, so -1 becomes ff. Values below 16 give a
            // single digit and get a leading 0, so 10 becomes 0a.
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                sb.append("0").append(Integer.toHexString(0xFF & bytes[i]));
            } else {
                sb.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }
        return sb.toString();
    }
}
