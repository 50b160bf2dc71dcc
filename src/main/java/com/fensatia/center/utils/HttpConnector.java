/*
 * Sends form POSTs to the account centre on a cached thread pool, decodes the JSON answer into the
 * caller's class with Gson, and reports the outcome through ThreadUtil on the main thread. Each
 * request merges the common device and game fields with the caller's fields before encoding. A
 * failure at any step (URL, connection, non-200 status, unreadable or empty JSON) ends in onFail
 * with the exception text; otherwise onSuccess gets the decoded object.
 */
package com.fensatia.center.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.session.SdkController;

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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the account centre server off the main thread: form fields plus the common ones, a
 * JSON answer read into the given class, the listener told on the main thread. The system
 * property gamble.server, when set, replaces the scheme and host of every URL.
 */
public class HttpConnector {
    /**
     * The cached pool creates threads as needed and reuses idle ones, so parallel requests do not
     * queue behind each other.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void addCommonParams(Context context, Map<String, String> params) {
        String device = SdkController.deviceID;
        // Falls back to the platform's ANDROID_ID when the controller has no device id yet.
        if (TextUtils.isEmpty(device)) {
            device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // AppConfig returns null for a missing key; post then leaves that field out.
        params.put("game_id", AppConfig.getValue("Gamble_GameID"));
        params.put("package_id", AppConfig.getValue("Gamble_PackageID"));
        params.put("device_id", device);
        params.put("version", AppConfig.versionName);
    }

    public static <T extends ResponseBeanCenter> void requestPostAsync(final Context context, final String url, final Map<String, String> params,
                                                                        final Class<T> clazz, final IConnectionListenerCenter listener) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    Map<String, String> all = new HashMap<>();
                    addCommonParams(context, all);
                    // The caller's fields go in after the common ones, so a caller value with the
                    // same key replaces the common value.
                    all.putAll(params);
                    result = GSONUtil.convertToModel(post(url, all), clazz);
                    // Gson gives null for an empty body, so an empty answer is reported as a
                    // failure rather than passed on as a null result.
                    if (result == null) {
                        throw new IOException("empty answer");
                    }
                } catch (final Exception e) {
                    Logger.error("GambleCenter_Net", url + ": " + e);
                    ThreadUtil.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The text is the exception's toString, for example
                            // java.io.IOException: HTTP 500.
                            listener.onFail(e.toString());
                        }
                    });
                    return;
                }
                ThreadUtil.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(result);
                    }
                });
            }
        });
    }

    public static <T extends ResponseBeanCenter> void request(Context context, String url, Map<String, String> params,
                                                               Class<T> clazz, IConnectionListenerCenter listener) {
        requestPostAsync(context, url, params, clazz, listener);
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        String server = System.getProperty("gamble.server");
        if (!TextUtils.isEmpty(server)) {
            URI uri = URI.create(url);
            url = server.replaceAll("/+$", "") + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are skipped entirely, so no key= pair is sent for them.
            if (entry.getValue() != null) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each stage can wait up to 10 seconds, connect and read separately.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 becomes an IOException before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Reads in 4 KB chunks until read reports end of stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
