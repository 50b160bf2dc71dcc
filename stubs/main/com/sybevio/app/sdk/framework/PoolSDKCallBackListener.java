/* Stand-in for the Pool aggregator host framework, which no registry serves: general channel callbacks (init result, exit). */
package com.sybevio.app.sdk.framework;

public interface PoolSDKCallBackListener {

    void poolSdkCallBack(int code, String msg);
}
