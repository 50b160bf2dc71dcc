/*
 * Stand-in for the phone-number one-click login SDK (gatewayauth), which no registry serves.
 * There is no carrier gateway to ask, so getLoginToken reads the SIM's own number through
 * TelephonyManager.getLine1Number() and answers at once on the caller's thread (the timeout is
 * therefore never reached). The token is "tk_" followed by that number, so a server can get the
 * number back by dropping the "tk_" prefix. No auth page is shown, so hideLoginLoading and
 * quitLoginPage have nothing to close.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    private static final String CODE_SUCCESS = "600000";
    private static final String CODE_FAILED = "600008";
    private static final String TOKEN_PREFIX = "tk_";

    private static PhoneNumberAuthHelper instance;

    private volatile TokenResultListener listener;
    private volatile String secretKey;

    private PhoneNumberAuthHelper() {
    }

    /** Returns the single helper; each call makes the given listener the one that gets results. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    /** Accepted for API compatibility; the stand-in shows no auth page to style. */
    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setAuthSDKInfo(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * Answers onTokenSuccess with {"code":"600000","token":"tk_<number>"} when a key is set and
     * the SIM reports its number, otherwise onTokenFailed with {"code":"600008","msg":...}.
     */
    public void getLoginToken(Context context, int timeoutMs) {
        TokenResultListener target = listener;
        if (target == null) {
            return;
        }
        if (TextUtils.isEmpty(secretKey)) {
            target.onTokenFailed(json("code", CODE_FAILED, "msg", "no auth SDK key set"));
            return;
        }
        String number = readLine1Number(context);
        if (TextUtils.isEmpty(number)) {
            target.onTokenFailed(json("code", CODE_FAILED, "msg", "no phone number available from the SIM"));
            return;
        }
        target.onTokenSuccess(json("code", CODE_SUCCESS, "token", TOKEN_PREFIX + number));
    }

    /** Nothing to do: the stand-in shows no loading animation. */
    public void hideLoginLoading() {
    }

    /** Nothing to do: the stand-in shows no auth page. */
    public void quitLoginPage() {
    }

    /** The SIM's number, or null when there is none or it may not be read. */
    @SuppressWarnings("deprecation")
    private static String readLine1Number(Context context) {
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException | UnsupportedOperationException e) {
            // No phone-number permission, or no telephony on this device.
            return null;
        }
    }

    private static String json(String key1, String value1, String key2, String value2) {
        JSONObject object = new JSONObject();
        try {
            object.put(key1, value1);
            object.put(key2, value2);
        } catch (JSONException e) {
            // Only thrown for a null key, which never happens here.
            throw new IllegalStateException(e);
        }
        return object.toString();
    }
}
