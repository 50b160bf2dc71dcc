/*
 * Full-screen activity that loads a remote page in a WebView, keeps the view hidden until a page
 * finishes, then passes the push title and content from SdkController into the page's paramParser
 * function. Navigation goes through shouldOverrideUrlLoading: one fixed pay scheme and the URLs
 * that parseScheme matches are handed to outside apps by ACTION_VIEW intents, and all other URLs
 * load in the WebView. The page ends the activity through the bridge's close(), which stores a
 * show flag with a timestamp in preferences. The orientation field is shared between the scheme
 * launch and onActivityResult.
 */
package com.fensatia.center.views.other;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fensatia.center.session.SdkController;
import com.fensatia.center.utils.CryptoUtil;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.PreferenceUtil;

import org.json.JSONObject;

import java.util.Locale;

public class GambleActivityH5 extends Activity {

    /**
     * Requested orientation saved just before portrait is forced for an outside app. It is put
     * back in onActivityResult for JUMP_CODE, or in the catch when the launch fails.
     */
    private int orientation;
    private Activity mActivity;
    private WebView webView;
    private LinearLayout linearLayout;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to know when
     * to restore orientation.
     */
    public static int JUMP_CODE = 20003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(ResourceUtil.getInstance().getLayout("gamble_activity_page"));
        webView = findViewById(ResourceUtil.getInstance().getId("gamble_float_webView"));
        linearLayout = findViewById(ResourceUtil.getInstance().getId("gamble_float_ll"));
        // Settings, clients and the JS bridge are all set here, before loadUrl, so the first load
        // already goes through them.
        initWebViewSetting();
        // The current time in milliseconds makes each URL distinct, so under
        // LOAD_CACHE_ELSE_NETWORK the page document itself is not matched by an earlier cached
        // entry.
        String urlToOpen = "https://web.activity-center.example/activity.html?platform=android&r=" + System.currentTimeMillis();
        Logger.info("GambleCenter_Common", "即将打开URL: " + urlToOpen);
        // Hidden until onPageFinished makes it visible, so a half-drawn page is not shown.
        webView.setVisibility(View.GONE);
        webView.loadUrl(urlToOpen);
    }

    private void initWebViewSetting() {
        // A transparent colour together with alpha 0 keeps the view transparent until the page paints.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 优先级最高
        webView.getSettings().setJavaScriptEnabled(true); // 支持js
        webView.getSettings().setDefaultTextEncodingName("UTF-8");// 设置编码格式
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        //配置缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAppCacheEnabled(true);//开启 Application Caches 功能

        webView.getSettings().setAppCachePath(mActivity.getFilesDir().getAbsolutePath() + "/static");//设置  Application Caches 缓存目录
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        webView.getSettings().setAppCacheMaxSize(50 * 1024 * 1024);//50M

        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true); //支持缩放
        webView.getSettings().setBuiltInZoomControls(true);//启用内置缩放装置
        webView.getSettings().setDisplayZoomControls(false);//隐藏原生的缩放控件
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setAllowFileAccess(true); //设置可以访问文件
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true); //支持自动加载图片
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setFocusable(true);
        // Page script reaches GambleJSInterface.close through the global name
        // GambleActivityAndroidBridge.
        webView.addJavascriptInterface(new GambleJSInterface(mActivity), "GambleActivityAndroidBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default implementation forwards to the String overload below with the
                // request URL, so both paths share one filter.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // false lets the WebView load the URL itself; true means the URL was handled here
                // and the WebView must not load it.
                boolean ret = false;
                Logger.debug("GambleCenter_Common", "准备加载网页: " + url);
                // URLs with this fixed scheme prefix are opened by an outside app. The activity
                // finishes only if launching that app fails.
                if (url.startsWith("weixin://wap/pay?")) {
                    ret = true;
                    try {
                        Logger.debug("GambleCenter_Common", "准备调起微信..");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // The "No Activity found" message text tells a missing handler apart from
                        // other failures; both cases show a toast and finish.
                        if (e.getMessage().indexOf("No Activity found") >= 0) {
                            Toast.makeText(mActivity, "微信未安装或者版本太低", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(mActivity, "支付异常", Toast.LENGTH_SHORT).show();
                            finish();
                            Logger.logException(e);
                        }
                    }
                } else if (parseScheme(url)) {//自定义规则
                    Logger.debug("GambleCenter_Common", "准备调起支付宝..");
                    try {
                        // Portrait is forced while the external app runs. The previous value is
                        // saved so that onActivityResult, or the catch when no app starts, can
                        // restore it.
                        orientation = mActivity.getRequestedOrientation();
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivityForResult(intent, JUMP_CODE);
                        ret = true;
                    } catch (Exception e) {
                        mActivity.setRequestedOrientation(orientation);
                        if (e.getMessage().indexOf("No Activity found") >= 0) {
                            Toast.makeText(mActivity, "支付宝未安装或者版本太低", Toast.LENGTH_SHORT).show();
                        }
                        Logger.logException(e);
                        // Still true on failure, so the WebView never tries to load the scheme URL
                        // as a web page.
                        ret = true;
                    }
                }
                return ret;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Only the first finished page changes visibility; later pages find it already
                // visible.
                if (webView.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                }

                // CRLF pairs are turned into literal backslash text so the content logs as one
                // line.
                Logger.info("GambleCenter_Common", SdkController.pushInfo.getContent().replace("\r\n", "\\r\\n"));
                webView.loadUrl("JavaScript:window.paramParser(" + toJsStringLiteral(SdkController.pushInfo.getTitle()) + "," + toJsStringLiteral(SdkController.pushInfo.getContent()) + ")");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // From API 21 on, mixed content is forbidden and the load with the certificate
                // error is cancelled instead of proceeding.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                    // Reject pages with invalid certificates
                    handler.cancel();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        // Removes the edge glow and bounce when the page is scrolled past its ends.
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        webView.setWebChromeClient(webChromeClient);
    }

    private static String toJsStringLiteral(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * 判断是否拦截该规则
     */
    public boolean parseScheme(String url) {
        // True when the URL starts with either of the first two decrypted prefixes. On API levels
        // above M (23), it is also true when the URL contains both of the other two decrypted
        // strings. Each string is decrypted again on every call, and trim drops surrounding
        // whitespace from the result.
        if (url.startsWith(CryptoUtil.decrypt("bf8884b849786f9d83a22b6181f83454", "1234567890123456").trim()) ||
                url.startsWith(CryptoUtil.decrypt("851fb3c6cda82c882f6e943084113f10", "1234567890123456").trim())) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && url.contains(CryptoUtil.decrypt("61005107a59412c2615b4455118a1262", "1234567890123456").trim())
                && url.contains(CryptoUtil.decrypt("28f48e39a787d03a6ecb09adea8d9ae9", "1234567890123456").trim())) {
            return true;
        }

        return false;
    }


    public class GambleJSInterface {
        public GambleJSInterface(Activity activity) {
        }

        /**
         * close stores JSON {time, doShow} under SHOW_ACTIVITY and finishes the activity. doShow
         * is true only for the exact string "true". If show is null, equals throws, the catch logs
         * it, and the stored object holds only time.
         */
        @JavascriptInterface
        public void close(String show) {
            Logger.info("GambleCenter_Common", "今日是否展示活动: " + show);
            JSONObject showState = new JSONObject();
            try {
                showState.put("time", System.currentTimeMillis());
                showState.put("doShow", show.equals("true"));
            } catch (Exception e) {
                Logger.info("GambleCenter_Common", e.toString());
            }
            PreferenceUtil.put(mActivity, "SHOW_ACTIVITY", showState.toString());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code used for the scheme launch restores the saved orientation.
        if (requestCode == JUMP_CODE) {
            mActivity.setRequestedOrientation(orientation);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dialog, title and progress callbacks keep the default behaviour; only console messages are
     * added to the log.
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

        /**
         * 收到页面标题
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * 支持JS的终端提示
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Sends each page console line to the app log with its source and line so page script
            // can be followed in logcat.
            Logger.info("GambleCenter_Common", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }
    };
}
