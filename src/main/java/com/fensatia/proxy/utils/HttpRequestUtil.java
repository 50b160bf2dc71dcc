/*
 * Every request ends in answer: form merges the common fields with the caller's, fetch sends them
 * as a POST body or a GET query, and Gson reads the body into the requested class. The listener
 * then hears exactly once, either onSuccess or onFail. send runs post on the TaskExecutor pool and
 * re-posts either callback to the main looper. The common fields come from ConfigReaderUtil and
 * DeviceInfoUtil, so until loadConfig has run they are null and form leaves them out.
 */
package com.fensatia.proxy.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fensatia.proxy.beans.ResponseBean;
import com.fensatia.proxy.callbacks.IConnectionListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the fusion server: form fields plus the common ones, a JSON answer read into the given
 * class. get and post block and answer on the calling thread; send answers on the main thread.
 * The system property gamble.server, when set, replaces the scheme and host of every URL.
 */
public class HttpRequestUtil {

    /**
     * Overwrites any value params already has under these four keys; a null value stays in the map
     * here and is dropped later by form.
     */
    public static void addCommonParams(Context context, Map<String, String> params) {
        params.put("game_id", ConfigReaderUtil.getSDKParam("Gamble_GameID"));
        params.put("package_id", ConfigReaderUtil.getSDKParam("Gamble_PackageID"));
        params.put("device_id", DeviceInfoUtil.getDeviceInfo(context).deviceId);
        params.put("version", ConfigReaderUtil.version);
    }

    /**
     * Blocks on the network, so it must not run on the main thread, where Android throws
     * NetworkOnMainThreadException.
     */
    public static <T extends ResponseBean> void get(Context context, String url, Map<String, String> params, Class<T> clazz, IConnectionListener listener) {
        answer(context, url, params, false, clazz, listener);
    }

    public static <T extends ResponseBean> void post(Context context, String url, Map<String, String> params, Class<T> clazz, IConnectionListener listener) {
        answer(context, url, params, true, clazz, listener);
    }

    public static <T extends ResponseBean> void send(final Context context, final String url, final Map<String, String> params, final Class<T> clazz, final IConnectionListener listener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                post(context, url, params, clazz, new IConnectionListener() {
                    @Override
                    public <R extends ResponseBean> void onSuccess(final R result) {
                        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    }

                    @Override
                    public void onFail(final String error) {
                        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(error);
                            }
                        });
                    }
                });
            }
        });
    }

    public static <T extends ResponseBean> void sendRequest(Context context, String url, Map<String, String> params, Class<T> clazz, IConnectionListener listener) {
        send(context, url, params, clazz, listener);
    }

    private static String form(Context context, Map<String, String> params) throws IOException {
        Map<String, String> all = new HashMap<>();
        // Common fields go in first, so a caller's value under the same key, such as version,
        // replaces the common one.
        addCommonParams(context, all);
        if (params != null) {
            all.putAll(params);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            // Null values are left out rather than sent empty. Keys and values are URL-encoded as
            // UTF-8, and because the map is a HashMap, fields come in no fixed order.
            if (entry.getValue() != null) {
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static <T extends ResponseBean> void answer(Context context, String url, Map<String, String> params, boolean post,
                                                       Class<T> clazz, IConnectionListener listener) {
        T result;
        try {
            String form = form(context, params);
            // The GET form joins the URL with & when it already has a query, else with ?, so
            // a/b?x=1 becomes a/b?x=1&game_id=....
            String text = post ? fetch(url, form) : fetch(url + (url.contains("?") ? "&" : "?") + form, null);
            result = GSONUtil.convertToModel(text, clazz);
            if (result == null) {
                throw new IOException("empty answer");
            }
        } catch (Exception e) {
            // Network errors, non-200 codes, bad JSON and an empty body all end here with the
            // exception text, and the return keeps onSuccess from running.
            LogUtil.e("Gamble_Net", url + ": " + e);
            listener.onFail(e.toString());
            return;
        }
        // This call sits outside the try, so an exception thrown by the listener escapes instead
        // of being turned into a second onFail call.
        listener.onSuccess(result);
    }

    private static String fetch(String url, String body) throws IOException {
        String server = System.getProperty("gamble.server");
        if (!TextUtils.isEmpty(server)) {
            URI uri = URI.create(url);
            // Only trailing slashes are cut from the override, and the original raw path and query
            // are kept; for example, an override ending in // with path /a and query b=1 gives
            // override/a?b=1.
            url = server.replaceAll("/+$", "") + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any other status, even 201 or 204, fails with the code in the message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            return bytes.toString("UTF-8");
        } finally {
            // disconnect runs on every path, including the non-200 throw.
            connection.disconnect();
        }
    }
}
