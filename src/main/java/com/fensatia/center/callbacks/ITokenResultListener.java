package com.fensatia.center.callbacks;

/**
 * Answer of the one-click phone login SDK, a JSON text with code and token.
 */
public interface ITokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
