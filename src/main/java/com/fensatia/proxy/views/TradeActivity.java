/*
 * Shows a payment web page for one in-game order, then checks the order with the server before
 * closing. onCreate reads player, channel and order data from the launching Intent, sets up the
 * WebView and loads a URL that getURL signs and encrypts. While the page is open,
 * shouldOverrideUrlLoading passes WeChat pay links, and links that parseScheme accepts, to
 * external apps; the second kind forces portrait until onActivityResult restores the saved
 * orientation. The close button, the back key and the page's backToGame bridge call all lead to
 * queryOrderResult, which reports through the static iPayListener and then may open an
 * announcement page.
 */
package com.fensatia.proxy.views;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.proxy.beans.GamePayParams;
import com.fensatia.proxy.beans.OrderPayResult;
import com.fensatia.proxy.beans.PayAnnouncementResult;
import com.fensatia.proxy.beans.ResponseBean;
import com.fensatia.proxy.callbacks.IConnectionListener;
import com.fensatia.proxy.callbacks.IPayListener;
import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.CryptoUtil;
import com.fensatia.proxy.utils.DeviceInfoUtil;
import com.fensatia.proxy.utils.GSONUtil;
import com.fensatia.proxy.utils.HttpRequestUtil;
import com.fensatia.proxy.utils.LogUtil;
import com.fensatia.proxy.utils.RequestEncryptUtil;
import com.fensatia.proxy.utils.ResourceUtil;
import com.fensatia.proxy.utils.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TradeActivity extends Activity {

    /**
     * Request code passed to startActivityForResult in the parseScheme branch; onActivityResult
     * compares against it to restore orientation. It is public and not final, so any change
     * applies to both sides at once.
     */
    public static int JUMP_CODE = 20003;

    private String userID;
    private GamePayParams gamePayParams;
    private String channelName;
    private String channelID;
    private String channelVersion;

    private ImageView btn_close;
    private Activity mActivity;
    private WebView webView;
    /**
     * Requested orientation saved just before portrait is forced; it is restored on return from
     * the external app or when its launch throws.
     */
    private int orientation;
    /**
     * Set when a query starts and cleared only in the query's failure path. On success the
     * activity finishes with the flag still set, so repeated taps or back presses during the delay
     * and the network call start no second query.
     */
    private boolean isQuerying = false;

    /**
     * Static, so the caller must assign it before starting this activity. It gets onSuccess or
     * onFail once per completed order query, and onFail when the WeChat launch throws.
     */
    public static IPayListener iPayListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name through ResourceUtil, so the host app must
        // ship resources with exactly these names.
        setContentView(ResourceUtil.getInstance().getLayout("gamble_activity_trade"));

        mActivity = this;

        webView = findViewById(ResourceUtil.getInstance().getId("gamble_webView"));
        btn_close = findViewById(ResourceUtil.getInstance().getId("gamble_btn_close"));

        // All extras are read by fixed keys. getURL reads gamePayParams and its order-create
        // result straight away, so the caller must supply the GamePayParams extra.
        userID = getIntent().getStringExtra("UserID");
        channelName = getIntent().getStringExtra("ChannelName");
        channelID = getIntent().getStringExtra("ChannelID");
        channelVersion = getIntent().getStringExtra("ChannelVersion");
        gamePayParams = (GamePayParams) getIntent().getSerializableExtra("GamePayParams");

        // Closing never finishes the activity directly; it goes through the order check, which
        // finishes on success.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryOrderResult();
            }
        });

        initWebViewSetting();

        // These headers go only with this first load; later navigations inside the page use the
        // WebView's own request headers.
        Map<String, String> header = new HashMap<>();
        header.put("User-Agent", "Android");
        webView.loadUrl(getURL(userID, gamePayParams), header);
    }

    //初始化WebView配置
    private void initWebViewSetting() {
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setLoadWithOverviewMode(true);

        //优先使用缓存:
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        //缓存模式如下：
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。

        webView.getSettings().setAppCacheEnabled(true);
        // The app cache lives under the app's files directory in "static" and is capped at 1024 *
        // 1024 * 50 = 52,428,800 bytes.
        webView.getSettings().setAppCachePath(mActivity.getFilesDir().getAbsolutePath() + "/static");
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 50);
        webView.setVerticalScrollBarEnabled(false);

        //开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        //设置此属性，可任意比例缩放
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);

        // 开启缩放支持，隐藏缩放按钮
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setFocusable(true);

        // Exposes GambleJSInterface to page scripts as the global "Gamble". Only methods marked
        // @JavascriptInterface can be called, so the page sees Gamble.payment() and
        // Gamble.backToGame().
        webView.addJavascriptInterface(new GambleJSInterface(mActivity), "Gamble");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("Gamble_Common", "准备加载网页: " + url);
                // Returning true stops the WebView from loading the URL itself. Only the final
                // else branch returns false, letting ordinary page links load in place.
                boolean handled = true;
                // WeChat branch: the URL is handed to whatever app handles it. This branch saves
                // no orientation and does not use startActivityForResult, so onActivityResult
                // ignores it.
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        LogUtil.d("Gamble_Common", "准备调起微信..");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // "No Activity found" in the message marks a missing handler app, which
                        // gets its own toast; any other exception shows a generic toast and is
                        // logged. In both cases the activity finishes and the listener gets
                        // onFail.
                        if (e.getMessage().contains("No Activity found")) {
                            Toast.makeText(mActivity, "微信未安装或者版本太低", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(mActivity, "支付异常", Toast.LENGTH_SHORT).show();
                            finish();
                            LogUtil.exception(e);
                        }
                        iPayListener.onFail("支付失败");
                    }
                } else if (parseScheme(url)) {
                    LogUtil.d("Gamble_Common", "准备调起支付宝..");
                    try {
                        orientation = mActivity.getRequestedOrientation();
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivityForResult(intent, JUMP_CODE);
                    } catch (Exception e) {
                        mActivity.setRequestedOrientation(orientation);
                        if (e.getMessage().contains("No Activity found")) {
                            Toast.makeText(mActivity, "支付宝未安装或者版本太低", Toast.LENGTH_SHORT).show();
                        }
                        LogUtil.exception(e);
                    }
                } else {
                    handled = false;
                }
                return handled;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load. On API 21 and above, mixed content is also set
                // to never allowed for later loads in this WebView.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Each override only calls super, so JavaScript dialogs, titles and progress behave as the
     * WebChromeClient defaults.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    /**
     * True when the URL starts with either of two prefixes, or, only above API 23, when it
     * contains both of two further substrings; && binds tighter than ||, so the SDK check guards
     * only the last two tests. Each string is decrypted with the fixed key on every call and
     * trimmed before comparing.
     */
    public boolean parseScheme(String url) {
        return url.startsWith(CryptoUtil.decrypt("bf8884b849786f9d83a22b6181f83454", "1234567890123456").trim())
                || url.startsWith(CryptoUtil.decrypt("851fb3c6cda82c882f6e943084113f10", "1234567890123456").trim())
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && url.contains(CryptoUtil.decrypt("61005107a59412c2615b4455118a1262", "1234567890123456").trim())
                && url.contains(CryptoUtil.decrypt("28f48e39a787d03a6ecb09adea8d9ae9", "1234567890123456").trim());
    }

    //游戏JavaScript注入接口
    public class GambleJSInterface {

        /**
         * The Activity argument is ignored; the bridge methods use the enclosing TradeActivity
         * instead.
         */
        public GambleJSInterface() {
        }

        public GambleJSInterface(Activity activity) {
        }

        /**
         * Only logs; calling it from the page has no other effect.
         */
        @JavascriptInterface
        public void payment() {
            LogUtil.i("Gamble_Common", "GambleJSInterface ---> payment");
        }

        @JavascriptInterface
        public void backToGame() {
            LogUtil.i("Gamble_Common", "GambleJSInterface ---> backToGame");
            // Bridge methods run on a WebView background thread, and queryOrderResult changes
            // views and shows a dialog, so it is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    queryOrderResult();
                }
            });
        }
    }

    //拼接支付页面的URL参数
    private String getURL(String userID, GamePayParams gamePayParams) {
        Map<String, String> params = new HashMap();
        // Common parameters go in first, so a common key with the same name as one of the puts
        // below is overwritten by the order value.
        HttpRequestUtil.addCommonParams(mActivity, params);
        params.put("uid", userID);
        params.put("server_id", String.valueOf(gamePayParams.getServerId()));
        params.put("server_name", gamePayParams.getServerName());
        params.put("role_id", gamePayParams.getRoleId());
        params.put("user_name", gamePayParams.getRoleName());
        params.put("fee", "" + gamePayParams.getTotalPrice());
        params.put("callback_info", gamePayParams.getOrderCreateResult().getOrder_id());
        params.put("app_package", ConfigReaderUtil.getSDKParam("Gamble_GameName"));
        params.put("app_name", ConfigReaderUtil.getSDKParam("Gamble_GameName"));
        params.put("device", DeviceInfoUtil.getInfo(mActivity).deviceModel);
        params.put("platform", channelVersion);
        params.put("system_language", DeviceInfoUtil.getInfo(mActivity).systemLanguage);
        // Milliseconds since the epoch. It is also part of the signature, so it must be set before
        // sign is computed.
        params.put("timestamp", "" + System.currentTimeMillis());
        params.put("sdk", "android");
        params.put("cpOrderId", gamePayParams.getGameOrderID());
        params.put("game_id", ConfigReaderUtil.getSDKParam("Gamble_AppID"));
        params.put("is_majia", "0");
        params.put("productId", gamePayParams.getProductId());
        params.put("productName", gamePayParams.getProductName());
        params.put("productDesc", gamePayParams.getProductDesc());
        params.put("notify_url", "https://api.paygateway.example/?ct=notify&channel=daqian");
        // MD5 of uid, server_id, server_name, role_id, callback_info, notify_url, timestamp and
        // the app key, joined in that order with no separators. For example, uid "42" and
        // server_id "7" make the input start "427". The keys put after this line are not signed.
        params.put("sign", CryptoUtil.md5(params.get("uid")
                + params.get("server_id")
                + params.get("server_name")
                + params.get("role_id")
                + params.get("callback_info")
                + params.get("notify_url")
                + params.get("timestamp")
                + ConfigReaderUtil.getSDKParam("Gamble_AppKey")
        ));
        params.put("ct", "wap");
        params.put("channel", channelName);
        params.put("channel_id", channelID);
        params.put("platform_version", channelVersion);

        // The whole map is turned into JSON and encrypted; only the returned "data" and
        // "protocol_id" values go into the query string, appended as returned.
        Map<String, String> finalParams = RequestEncryptUtil.encrypt(GSONUtil.convertToString(params));

        StringBuffer sb = new StringBuffer();
        sb.append("https://pay.paygateway.example/")
                .append("?data=" + finalParams.get("data"))
                .append("&protocol_id=" + finalParams.get("protocol_id"));
        LogUtil.e("Gamble_Common", "Trade Url: " + sb.toString());
        return sb.toString();
    }

    private void queryOrderResult() {
        if (isQuerying)
            return;
        isQuerying = true;

        // Hiding the button leaves the back key and backToGame as the only triggers while a check
        // runs, and the isQuerying guard turns those calls into no-ops.
        btn_close.setVisibility(View.INVISIBLE);
        //展示加载框界面
        GambleDialog loadingView = new GambleDialog(mActivity);
        loadingView.BuildWaiting("正在查询订单支付情况...").show();

        // The check starts 1500 ms later on the main looper and is then handed to TaskExecutor, so
        // the HTTP call does not run on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        //查询订单支付结果
                        Map<String, String> params = new HashMap<>();
                        params.put("channel", channelName);
                        params.put("channel_id", channelID);
                        params.put("platform_version", channelVersion);
                        params.put("order_id", gamePayParams.getOrderCreateResult().getOrder_id());
                        params.put("cp_order_id", gamePayParams.getGameOrderID());
                        params.put("ct", "order");
                        params.put("ac", "check_h5");
                        // Sends both the server order id from order creation and the game's own
                        // order id to the check_h5 endpoint.
                        HttpRequestUtil.post(mActivity, "https://api.paygateway.example/?ct=order&ac=check_h5", params, OrderPayResult.class, new IConnectionListener() {
                            @Override
                            public <T extends ResponseBean> void onSuccess(T bean) {
                                OrderPayResult result = (OrderPayResult) bean;
                                LogUtil.d("Gamble_Common", "订单查询结果: " + result.toString());
                                try {
                                    JSONObject extMap = new JSONObject();
                                    extMap.put("orderId", gamePayParams.getGameOrderID());
                                    // isStauts true reports success with the full GamePayParams as
                                    // JSON; anything else reports "支付失败". extMap is only written
                                    // to the log, in the failure branch.
                                    if (result.isStauts()) {
                                        extMap.put("ext", "支付成功");
                                        iPayListener.onSuccess(GSONUtil.convertToString(gamePayParams));
                                    } else {
                                        extMap.put("ext", "支付失败");
                                        LogUtil.d("Gamble_Common", "支付失败:" + extMap.toString());
                                        iPayListener.onFail("支付失败");
                                    }

                                    //获取支付结果公告
                                    Map<String, String> params = new HashMap<>();
                                    params.put("channel", channelName);
                                    params.put("channel_id", channelID);
                                    params.put("platform_version", channelVersion);
                                    params.put("ct", "user_tips_wanwu");
                                    params.put("ac", "check");
                                    params.put("user_id", userID);
                                    params.put("role_id", gamePayParams.getRoleId());
                                    HttpRequestUtil.post(mActivity,
                                            "https://api.paygateway.example/", params,
                                            PayAnnouncementResult.class, new IConnectionListener() {
                                                @Override
                                                public <T extends ResponseBean> void onSuccess(T bean) {
                                                    PayAnnouncementResult result = (PayAnnouncementResult) bean;
                                                    if (!TextUtils.isEmpty(result.getTitle()) && !TextUtils.isEmpty(result.getContent())) {
                                                        //展示支付结果公告的H5界面
                                                        Intent intent = new Intent();
                                                        intent.setClass(mActivity, GambleActivityH5.class);
                                                        intent.putExtra("Title", result.getTitle());
                                                        intent.putExtra("Content", result.getContent());
                                                        mActivity.startActivity(intent);
                                                    }
                                                }

                                                @Override
                                                public void onFail(String msg) {
                                                }
                                            });
                                    // Dismiss and finish come after the listener call and the
                                    // announcement request. On this success path isQuerying is
                                    // never cleared, because the activity is ending.
                                    loadingView.dismiss();

                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                // The player can close again to repeat the check.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingView.dismiss();
                                        btn_close.setVisibility(View.VISIBLE);
                                        isQuerying = false;
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }, 1500);

    }

    //从支付宝返回后恢复原来的屏幕方向
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the parseScheme branch launches with JUMP_CODE, so only a return from that app
        // restores the saved orientation.
        if (requestCode == JUMP_CODE) {
            mActivity.setRequestedOrientation(orientation);
        }

    }

    @Override
    public void onBackPressed() {
        // Back never closes the page directly; like the close button, it runs the order check,
        // which finishes on success or re-shows the button on failure.
        queryOrderResult();
    }

}
