/*
 * Shows a VIP-card purchase page in a WebView. onCreate reads the user, channel and pay data from
 * the launching Intent, configures the WebView, and loads a URL from getURL whose query carries
 * one encrypted JSON blob of order fields plus an MD5 signature. While the page runs, the
 * WebViewClient hands matching payment-scheme URLs to external apps. For some schemes it forces
 * portrait first and restores the saved orientation in onActivityResult under JUMP_CODE. The close
 * button, the back key and the page's backToGame call all go through queryOrderResult, which
 * finishes the activity only while isQuerying is false.
 */
package com.fensatia.center.views.other;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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

import com.fensatia.center.beans.GamePayParamsCenter;
import com.fensatia.center.session.SdkController;
import com.fensatia.center.utils.AppConfig;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.HttpConnector;
import com.fensatia.center.utils.CryptoUtil;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.ParamCrypto;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

public class TradeVipCardActivity extends Activity {

    private String userID;

    private WebView webView;
    private Activity mActivity;
    private ImageView btn_close;
    private GamePayParamsCenter gamePayParams;
    private String channelName;//渠道名称  区分
    private String channelID;//渠道ID  区分
    private String channelVersion;//渠道版本号
    /**
     * Requested orientation saved just before a parseScheme launch; it is put back in
     * onActivityResult, or in the catch block when the launch throws.
     */
    private int orientation;
    /**
     * Gate read by queryOrderResult; while it is true, the close button, the back key and
     * backToGame all leave the activity open.
     */
    private boolean isQuerying = false;
    /**
     * Request code for the parseScheme launch; onActivityResult restores the orientation only for
     * results that carry it.
     */
    public static int JUMP_CODE = 20003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name at runtime through ResourceUtil rather
        // than through generated constants.
        setContentView(ResourceUtil.getInstance().getLayout("gamble_activity_trade"));
        mActivity = this;

        webView = findViewById(ResourceUtil.getInstance().getId("gamble_webView"));
        btn_close = findViewById(ResourceUtil.getInstance().getId("gamble_btn_close"));
        // The launcher must supply these extras; GamePayParams comes from a Serializable extra and
        // getURL reads it at once, so a missing extra throws during onCreate.
        userID = getIntent().getStringExtra("UserID");
        this.channelName = getIntent().getStringExtra("ChannelName");
        this.channelID = getIntent().getStringExtra("ChannelID");
        this.channelVersion = getIntent().getStringExtra("ChannelVersion");
        gamePayParams = (GamePayParamsCenter) getIntent().getSerializableExtra("GamePayParams");
        // The button does not call finish itself; routing through queryOrderResult keeps the
        // isQuerying gate in force.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryOrderResult();
            }
        });

        // Settings, the JavaScript bridge and the URL routing must all be installed before
        // loadUrl, or the first page would load without them.
        initWebViewSetting();

        // These headers go only with this initial request; later navigations inside the page do
        // not carry them.
        Map<String,String> extraHeaders = new HashMap<String,String>();
        extraHeaders.put("User-Agent", "Android");
        webView.loadUrl(getURL(userID, gamePayParams), extraHeaders);
    }

    /**
     * Configures rendering, cache, storage, zoom and focus. It then registers the JavaScript
     * bridge, the URL-routing WebViewClient and the chrome client, which are the parts the page
     * flow depends on.
     */
    private void initWebViewSetting() {
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Cached copies are used even when stale; the network is used only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAppCacheEnabled(true);
        // The app cache lives under the app's private files directory, in a static subfolder.
        webView.getSettings().setAppCachePath(mActivity.getFilesDir().getAbsolutePath()    + "/static");
        // 设置缓存大小50M
        webView.getSettings().setAppCacheMaxSize(50 * 1024 * 1024);
        webView.setVerticalScrollBarEnabled(false);
        // 设置WebView支持localStorage
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setUseWideViewPort(true);                    //支持html里设置的view port大小
        webView.getSettings().setSupportZoom(true);                        //支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        //对网页的渲染执行的命令,根据名称而言,就是:单列样式
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setAllowFileAccess(true);		            //设置可以访问文件
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置默认自动加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setVerticalScrollBarEnabled(false);
        //设置垂直滚动区域的滚动条是否启用，缺省为true，即启用。

        webView.setHorizontalScrollBarEnabled(false);

        webView.setFocusable(true);

        // Page scripts reach GambleJSInterface as the global Gamble; only its methods annotated
        // with JavascriptInterface, payment and backToGame, can be called.
        webView.addJavascriptInterface(new GambleJSInterface(mActivity), "Gamble");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // The base implementation forwards to the String overload below, so both entry
                // points share the same routing.
                return super.shouldOverrideUrlLoading(view, request);
            }

            /**
             * 微信和支付宝的支付链接交给外部应用打开
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true when the URL was handed to another app or consumed, and false to
                // let the WebView load it itself.
                Logger.debug("GambleCenter_Common", "准备加载网页: " + url);
                boolean handled = true;
                // URLs with this prefix are always consumed and opened with ACTION_VIEW; if the
                // launch throws, a toast is shown and the activity finishes.
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Logger.debug("GambleCenter_Common", "准备调起微信..");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        TradeVipCardActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        if (e.getMessage().contains("No Activity found")) {
                            Toast.makeText(mActivity, "微信未安装或者版本太低", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(mActivity, "支付异常", Toast.LENGTH_SHORT).show();
                            finish();
                            Logger.error(e);
                        }
                    }
                    handled = true;

                } else {
                    // On a parseScheme match the current requested orientation is saved before
                    // portrait is forced, so the result callback or the catch block can restore
                    // it.
                    if (parseScheme(url)) {
                        Logger.debug("GambleCenter_Common", "准备调起支付宝..");
                        try {
                            orientation = mActivity.getRequestedOrientation();
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            // 调起支付宝wap支付
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            // Launched for result so that onActivityResult sees JUMP_CODE when the
                            // user comes back.
                            startActivityForResult(intent, JUMP_CODE);
                            return true;
                        } catch (Exception e) {
                            // A failed launch produces no result callback, so the orientation is
                            // restored here; the URL still counts as handled.
                            mActivity.setRequestedOrientation(orientation);
                            if (e.getMessage().contains("No Activity found")) {
                                Toast.makeText(mActivity, "支付宝未安装或者版本太低", Toast.LENGTH_SHORT).show();
                            }
                            Logger.error(e);
                            return true;
                        }
                    }
                    // Any URL that matches neither branch returns false and loads inside the
                    // WebView.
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
                // On API 21 and later, the failing load is cancelled and mixed HTTP content is
                // refused for later loads.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                    handler.cancel();
                }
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
     * Each override defers to the base class. The client is installed by setWebChromeClient at the
     * end of initWebViewSetting.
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
     * True when the URL starts with either of two prefixes, or, on API levels above 23, contains
     * both of two substrings. Each pattern comes from CryptoUtil.decrypt at call time and is
     * trimmed before comparison.
     */
    public boolean parseScheme(String url) {
        return url.startsWith(CryptoUtil.decrypt("bf8884b849786f9d83a22b6181f83454","1234567890123456").trim())
                || url.startsWith(CryptoUtil.decrypt("851fb3c6cda82c882f6e943084113f10","1234567890123456").trim())
                || (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains(CryptoUtil.decrypt("61005107a59412c2615b4455118a1262","1234567890123456").trim()) && url
                .contains(CryptoUtil.decrypt("28f48e39a787d03a6ecb09adea8d9ae9","1234567890123456").trim()));
    }

    /**
     * As an inner class, its methods can call the enclosing activity's queryOrderResult directly.
     */
    public class GambleJSInterface {
        public GambleJSInterface(Activity context) {

        }

        public GambleJSInterface() {
        }

        @JavascriptInterface
        public void payment() {

            Logger.info("GambleCenter_Common", "GambleJSInterface ---> payment");

        }
        /**
         * The WebView calls bridge methods on a background thread, not the UI thread, so the close
         * is posted through ThreadUtil instead of running here.
         */
        @JavascriptInterface
        public void backToGame() {

            Logger.info("GambleCenter_Common", "GambleJSInterface ---> backToGame");
            ThreadUtil.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    queryOrderResult();
                }
            });

        }

    }


    /**
     * Builds the pay page URL: common, device, user, role, order and product fields go into one
     * map, a fixed subset is signed, and then the whole map is encrypted as JSON.
     */
    private String getURL(String userId, GamePayParamsCenter payParams) {
        Map<String, String> params = new HashMap<>();
        // Common parameters are added first, so any later put with the same key replaces them.
        HttpConnector.addCommonParams(mActivity,params);
        params.put("imei", SdkController.deviceID);
        params.put("uid", userId);
        params.put("isVipActivities", "1");
        params.put("server_id",String.valueOf(payParams.getServerId()));
        params.put("server_name",payParams.getServerName());
        params.put("role_id",payParams.getRoleId());
        params.put("user_name",payParams.getRoleName());
        // The total price is turned into text by string concatenation; for example, 600 becomes
        // "600".
        params.put("fee",""+payParams.getTotalPrice());
        // getOrderCreateResult must not be null here, because its order id is read directly.
        params.put("callback_info",payParams.getOrderCreateResult().getOrder_id());
        params.put("app_package",AppConfig.getConfig("Gamble_GameName"));
        params.put("app_name",AppConfig.getConfig("Gamble_GameName"));
        params.put("device",payParams.getDeviceID());
        params.put("platform",channelVersion); // 平台版本
        params.put("system_language", "大卖");
        params.put("timestamp",""+System.currentTimeMillis());
        params.put("sdk","android");

        params.put("cpOrderId", payParams.getGameOrderID());
        params.put("game_id", AppConfig.getConfig("Gamble_AppID"));
        params.put("is_majia","0");
        params.put("productId", payParams.getProductId());
        params.put("productName", payParams.getProductName());
        params.put("productDesc", payParams.getProductDesc());

        params.put("notify_url", "https://api.example/?ct=notify&channel=daqian");

        //生成签名
        String stringSign = params.get("uid") + params.get("server_id") + params.get("server_name") + params.get("role_id") + params.get("callback_info") + params.get("notify_url") + params.get("timestamp") + AppConfig.getConfig("Gamble_AppKey");
        // The sign input joins uid, server_id, server_name, role_id, callback_info, notify_url and
        // timestamp with no separators, then appends the app key. For example, uid "42" followed
        // by server_id "3" starts the string "423". A null value adds the text "null". The keys
        // added after this line (ct, channel, channel_id and platform_version) are not covered by
        // the signature.
        params.put("sign", CryptoUtil.md5(stringSign));
        params.put("ct", "wap");
        params.put("channel", this.channelName);
        params.put("channel_id", this.channelID);
        params.put("platform_version", this.channelVersion);
        // The whole map, sign included, becomes JSON for ParamCrypto; only the data and
        // protocol_id entries it returns appear in the URL.
        Map<String, String> baseMap = ParamCrypto.encryptParams(GSONUtil.convertToString(params));
        StringBuffer sb = new StringBuffer();
        sb.append("https://pay.example/").append("?data=" + baseMap.get("data")).append("&protocol_id=" + baseMap.get("protocol_id"));
        Logger.trace("GambleCenter_Common", "Trade Url: " + sb.toString());
        return sb.toString();
    }

    /**
     * Single exit path for the close button, the back key and backToGame.
     */
    private void queryOrderResult() {
        if (!isQuerying) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the pay launch sent with JUMP_CODE restores the orientation saved before it; other
        // request codes change nothing.
        if (requestCode == JUMP_CODE) {
            mActivity.setRequestedOrientation(orientation);

        }
    }

    /**
     * super is not called, so the back key never finishes the activity directly; it is subject to
     * the same gate as the close button.
     */
    @Override
    public void onBackPressed() {
        queryOrderResult();
    }
}
