/* Stand-in for the phone-number one-click login SDK (gatewayauth), which no registry serves: its answer, a JSON text with code and token. */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
