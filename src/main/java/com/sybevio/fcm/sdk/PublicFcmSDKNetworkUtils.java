/*
 * Performs HTTP requests through HttpURLConnection with 10-second connect and read timeouts. The
 * sync GET returns the body, or an exception message, on the calling thread. The async GET and
 * POST each start a new thread and report through HttpCallbackListener, so onFinish and onError
 * run on that worker thread, not the caller's. The POST sends params as a URL-encoded form and
 * tries up to three times before reporting an error.
 */
package com.sybevio.fcm.sdk;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

class PublicFcmSDKNetworkUtils {
    /**
     * Response lines are joined without separators. On any exception the method returns the
     * exception's message instead, so the caller gets a String either way and cannot tell a body
     * from an error by its type.
     */
    public static String httpGetRequestSync(final String address) {

        HttpURLConnection connection = null;

        try {

            URL url = new URL(address);

            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("GET");

            connection.setConnectTimeout(10000);

            connection.setReadTimeout(10000);

            connection.setDoInput(true);

            connection.setDoOutput(true);

            InputStream in = connection.getInputStream();

            InputStreamReader isr = new InputStreamReader(in);

            BufferedReader bufferedReader = new BufferedReader(isr);

            StringBuilder response = new StringBuilder();

            String line;

            while ((line = bufferedReader.readLine()) != null) {

                response.append(line);

            }

            return response.toString();

        } catch (Exception e) {

            e.printStackTrace();

            return e.getMessage();

        } finally {
            if (connection != null) {

                connection.disconnect();

            }
        }
    }

    public static void httpGetRequestAsync(final String address, final HttpCallbackListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection connection = null;

                try {

                    URL url = new URL(address);

                    connection = (HttpURLConnection) url.openConnection();

                    connection.setRequestMethod("GET");

                    connection.setConnectTimeout(10000);

                    connection.setReadTimeout(10000);

                    int code = connection.getResponseCode();

                    Log.e("PoolPublicFcmSDK", "responseCode:" + code);


                    // Only status 200 reads the body; any other status reports the fixed text
                    // "connect error" without the code.
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();

                        InputStreamReader isr = new InputStreamReader(in);

                        BufferedReader bufferedReader = new BufferedReader(isr);

                        StringBuilder response = new StringBuilder();

                        String line;

                        while ((line = bufferedReader.readLine()) != null) {

                            response.append(line);

                        }


                        if (listener != null) {

                            listener.onFinish(response.toString());
                        }
                    } else {
                        listener.onError("connect error");

                    }


                } catch (Exception e) {
                    e.printStackTrace();

                    if (listener != null) {
                        listener.onError(e.getMessage());

                    }

                } finally {

                    if (connection != null) {

                        connection.disconnect();
                    }
                }
            }
        }).

                start();
    }

    static void httpPostRequestAsync(final String address, final Map<String, String> params,final HttpCallbackListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                //最多请求 3 次

                int maxAttempts = 3;


                // Each attempt opens a fresh connection. Success calls onFinish and breaks the
                // loop. A non-200 status or an exception is reported only on the third attempt (i
                // == 2), so earlier failures are retried silently.
                for (int i = 0; i < maxAttempts; i++) {

                    HttpURLConnection connection = null;
                    try {
                        URL url = new URL(address);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setConnectTimeout(10000);// 连接服务器超时10s
                        connection.setReadTimeout(10000);// 读取服务器数据超时10s
                        connection.setRequestMethod("POST");// 以post去请求数据
                        connection.setRequestProperty("Accept-Charset", "UTF-8"); //设置编码
                        connection.setRequestProperty("Charset", "UTF-8");
                        connection.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded");
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        connection.connect();
                        DataOutputStream dos = new DataOutputStream(
                                connection.getOutputStream());
                        StringBuffer form = new StringBuffer();

                        // 将 post 参数装入对象

                        for (String key : params.keySet()) {

                            // Every value passes through String.valueOf, so a null value is sent
                            // as the text "null". Each pair ends with an &, which is trimmed
                            // below.
                            form.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8")

                            ).append("&");
                        }
                        String content = form.toString();
                        // Drops the trailing &, so "oid=a&type=login&" becomes "oid=a&type=login".
                        // With an empty map, lastIndexOf returns -1 and substring throws, which
                        // the catch counts as a failed attempt.
                        String body = content.substring(0,

                                content.lastIndexOf("&"));
                        // getBytes uses the platform default charset, but the body is already
                        // percent-encoded ASCII, so the bytes are the same as UTF-8.
                        dos.write(body.getBytes());
                        dos.flush();
                        dos.close();

                        int resultCode = connection.getResponseCode();
                        if (resultCode == HttpURLConnection.HTTP_OK) {
                            StringBuilder sb = new StringBuilder();
                            InputStream in = connection.getInputStream();
                            BufferedReader br = new BufferedReader(
                                    new InputStreamReader(in));
                            String readLine;
                            while ((readLine = br.readLine()) != null) {
                                sb.append(readLine);

                            }

                            listener.onFinish(sb.toString());

                            break;
                        } else {
                            if (i == maxAttempts - 1) {
                                listener.onError("connect error:" + connection.getResponseCode());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        if (i == maxAttempts - 1) {

                            listener.onError(e.getMessage());
                        }

                    } finally {
                        if (connection != null) {
                            connection.disconnect();

                        }
                    }
                }
            }
        }).

                start();
    }

    /**
     * Callback pair used by the async requests; implementations are invoked on the request's
     * worker thread.
     */
    public interface HttpCallbackListener {
        void onFinish(String response);

        void onError(String error);
    }
}
