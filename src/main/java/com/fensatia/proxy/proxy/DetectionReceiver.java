/*
 * Turns each broadcast it receives into a role-online request. Every extra in the Intent becomes a
 * form field holding its String.valueOf text, so a null extra is sent as "null". The fixed ct and
 * ac fields are added, and HttpRequestUtil.send posts the request in the background and logs the
 * answer on the main thread.
 */
package com.fensatia.proxy.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fensatia.proxy.beans.ResponseBean;
import com.fensatia.proxy.callbacks.IConnectionListener;
import com.fensatia.proxy.utils.HttpRequestUtil;
import com.fensatia.proxy.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Woken by the detection alarm that role submission sets; posts the role it carries as a heartbeat.
 */
public class DetectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Map<String, String> params = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                params.put(key, String.valueOf(extras.get(key)));
            }
        }
        // These are put after the extras, so an extra named ct or ac is overwritten by the fixed
        // values.
        params.put("ct", "role");
        params.put("ac", "online");
        HttpRequestUtil.send(context, "https://sdk-api.example/", params, ResponseBean.class, new IConnectionListener() {
            @Override
            public <T extends ResponseBean> void onSuccess(T result) {
                LogUtil.i("Gamble_Net", "Heartbeat: " + result);
            }

            @Override
            public void onFail(String error) {
                LogUtil.e("Gamble_Net", "Heartbeat failed: " + error);
            }
        });
    }
}
