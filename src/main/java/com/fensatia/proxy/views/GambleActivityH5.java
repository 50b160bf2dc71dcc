package com.fensatia.proxy.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fensatia.proxy.utils.CryptoUtil;
import com.fensatia.proxy.utils.LogUtil;
import com.fensatia.proxy.utils.ResourceUtil;

public class GambleActivityH5 extends Activity {
    /**
     * Read once from the intent in onCreate and read again in onPageFinished for each finished
     * load.
     */
    private String title;
    private String content;
    private LinearLayout linearLayout;
    private WebView webView;
    private Activity mActivity;
    /**
     * Request code passed to startActivityForResult for a parseScheme launch; onActivityResult
     * compares against it before restoring orientation.
     */
    public static int JUMP_CODE = 20003;  //跳转支付
    /**
     * Holds the requested orientation saved just before a parseScheme launch, so that
     * onActivityResult or the launch's catch can restore it.
     */
    private int orientation;


    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Layout and view ids are looked up by name through ResourceUtil, so these names must
        // exist in the packaged resources.
        setContentView(ResourceUtil.getInstance().getLayout("gamble_activity_page"));
        webView = findViewById(ResourceUtil.getInstance().getId("gamble_float_webView"));
        linearLayout = findViewById(ResourceUtil.getInstance().getId("gamble_float_ll"));
        this.title = getIntent().getStringExtra("Title");
        this.content = getIntent().getStringExtra("Content");
        initWebViewSetting();
        // The current time is appended as r so each open asks for a distinct URL. With
        // LOAD_CACHE_ELSE_NETWORK set, a repeated URL could be answered from an expired cached
        // copy.
        String url = "https://web.example/activity.html?platform=android&r=" + System.currentTimeMillis();
        LogUtil.e("Gamble_Common", "即将打开URL: " + url);
        // Kept hidden while loading; onPageFinished makes it visible.
        webView.setVisibility(View.GONE);
        webView.loadUrl(url);

    }


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebViewSetting() {
        webView.setBackgroundColor(Color.TRANSPARENT);
        // A transparent colour plus alpha 0 leaves the WebView transparent over the layout behind it.
        webView.getBackground().setAlpha(0);
        webView.getSettings().setRenderPriority(RenderPriority.HIGH);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setLoadWithOverviewMode(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached resource even when it has expired and goes to the
        // network only when no cached copy exists.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAppCacheEnabled(true);  //是否使用缓存
        webView.getSettings().setAppCachePath(mActivity.getFilesDir().getAbsolutePath() + "/static"); //缓存位置
        webView.getSettings().setAppCacheMaxSize(50 * 1024 * 1024); //最多可以缓存多少字节的Web Application数据
        webView.setVerticalScrollBarEnabled(false);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(PluginState.ON);
        webView.getSettings().setRenderPriority(RenderPriority.HIGH);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setFocusable(true);
        // Registered before loadUrl so page script can reach the bridge from the first load; page
        // JS must use exactly this object name.
        webView.addJavascriptInterface(new GambleJSInterface(mActivity), "GambleActivityAndroidBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default implementation hands the URL string to the String overload below,
                // which holds the routing.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself. It stays true for
                // weixin links even when the launch throws.
                boolean handled = true;
                LogUtil.d("Gamble_Common", "准备加载网页: " + url);
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        LogUtil.d("Gamble_Common", "准备调起微信..");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // The exception message decides which toast is shown. The activity is
                        // finished in both branches, so a failed launch closes the page.
                        if (e.getMessage().contains("No Activity found")) {
                            Toast.makeText(mActivity, "微信未安装或者版本太低", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(mActivity, "支付异常", Toast.LENGTH_SHORT).show();
                            finish();
                            LogUtil.exception(e);
                        }
                    }
                } else {
                    if (parseScheme(url)) {
                        LogUtil.d("Gamble_Common", "准备调起支付宝..");
                        try {
                            // Orientation is saved and portrait is forced before launching.
                            // onActivityResult restores the saved value only for JUMP_CODE, and the
                            // catch restores it when no app starts.
                            orientation = mActivity.getRequestedOrientation();
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // The outcome arrives in onActivityResult with JUMP_CODE, where the
                            // saved orientation is restored.
                            startActivityForResult(intent, JUMP_CODE);
                            return handled;
                        } catch (Exception exception) {
                            mActivity.setRequestedOrientation(orientation);
                            if (exception.getMessage().contains("No Activity found")) {
                                Toast.makeText(mActivity, "支付宝未安装或者版本太低", Toast.LENGTH_SHORT).show();
                            }
                            LogUtil.exception(exception);
                            return handled;
                        }
                    }
                    // Reached for every URL that is neither a WeChat pay link nor a parseScheme
                    // link, so the WebView loads it.
                    handled = false;
                }

                return handled;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the first finished load changes visibility; later loads find the view
                // already visible.
                if (GambleActivityH5.this.webView.getVisibility() != View.VISIBLE) {
                    GambleActivityH5.this.webView.setVisibility(View.VISIBLE);
                }
                // CRLF pairs are shown as literal text so the whole content fits on one log line.
                LogUtil.e("Gamble_Common", content.replace("\r\n", "\\r\\n"));
                // Passes title and content into the page's paramParser as single-quoted JS string
                // literals. escapeJs keeps a quote, backslash or line break from ending the literal
                // early, so a'b, CRLF, c is sent as a\'b\r\nc.
                GambleActivityH5.this.webView.loadUrl("JavaScript:window.paramParser('" + escapeJs(title) + "','" + escapeJs(content) + "')");

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and above, mixed content stays blocked for later loads and the
                    // failing load is cancelled. Below that the handler gets no call.
                    GambleActivityH5.this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                    // Cancelling stops the load that hit the certificate error.
                    handler.cancel();
                }


            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);  //禁用越界滚动效果
        // webChromeClient is a field initializer, so it is already built when onCreate reaches
        // this call.
        webView.setWebChromeClient(webChromeClient);

    }

    // 转义JS单引号字符串中的反斜杠、单引号和换行
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped. The other order would also double the
        // backslash added for each quote. Example: it's becomes it\'s. CR and LF become \r and \n.
        // Null is returned as null.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
    }

    /**
     * Defers every callback to the default behaviour, except that page console messages are also
     * written to the log.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {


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

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Each console message is logged with its source line and file, then default handling
            // still runs.
            LogUtil.e("Gamble_Common", consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }
    };

    public boolean parseScheme(String url) {
        // True when url starts with either of the first two decrypted strings, or, on API levels
        // above 23, contains both of the last two. Because && binds tighter than ||, the API check
        // limits only that third case. Each decrypted value is trimmed before comparing.
        return url.startsWith(CryptoUtil.decrypt("bf8884b849786f9d83a22b6181f83454", "1234567890123456").trim()) || url.startsWith(CryptoUtil.decrypt("851fb3c6cda82c882f6e943084113f10", "1234567890123456").trim()) || Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains(CryptoUtil.decrypt("61005107a59412c2615b4455118a1262", "1234567890123456").trim()) && url.contains(CryptoUtil.decrypt("28f48e39a787d03a6ecb09adea8d9ae9", "1234567890123456").trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes leave the requested orientation unchanged.
        if (requestCode == JUMP_CODE) {
            mActivity.setRequestedOrientation(orientation);
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public class GambleJSInterface {

        public GambleJSInterface(Activity activity) {
        }

        @JavascriptInterface
        public void close(String isShow) {
            LogUtil.e("Gamble_Common", "今日是否展示活动: " + isShow);
            finish();
        }


    }
}
