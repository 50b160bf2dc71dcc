package com.sybevio.fcm.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

public class PublicFcmSDKUserCertificationView extends Activity {
    private LinearLayout linearLayout;

    private WebView mWebView;
    private Activity mContext;

    /**
     * Intent extra names that a caller fills before starting this activity; onCreate reads all
     * four.
     */
    public static String KEY = "KEY";
    public static String OPENID = "OPENID";
    public static String SERVER_URL = "SERVER_URL";
    public static String IS_CAN_CLOSE = "IS_CAN_CLOSE";

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //得到宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The square uses 90% of the shorter side, so it fits either orientation; a 1080x1920
        // screen gives 972x972.
        int shorterSide = screenWidth > screenHeight ? screenHeight : screenWidth;
        int width = (int) (shorterSide * 0.9f);
        int height = (int) (shorterSide * 0.9f);
        //linearLayout
        linearLayout = new LinearLayout(this);
        linearLayout.setGravity(Gravity.CENTER);
        //webView
        mWebView = new WebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        linearLayout.addView(mWebView, params);

        initWebView();
        // Set before loadUrl, so the error callbacks already have a context for their Toast.
        mContext = this;

        String url = getIntent().getStringExtra(SERVER_URL) + "/font/index.html?oid=" + getIntent().getStringExtra(OPENID) + "&key=" + getIntent().getStringExtra(KEY) + "&isCanClose=" + (getIntent().getBooleanExtra(IS_CAN_CLOSE,false) ? "true" : "false");
        Log.e("PoolPublicFcmSDK", "实名认证页面：" + url);
        mWebView.loadUrl(url);

        setContentView(linearLayout);

        AndroidSoftKeyBoardFix.assistActivity(this);

    }


    private void webViewClient(WebView view) {
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed page closes it; a failed image or script does not.
                if (mWebView != null && request.isForMainFrame()) {
                    mWebView.destroy();
                    Toast.makeText(mContext, "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From Android M on, the request-based overload above handles errors, so this one
                // returns at once and a failure is not handled twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                if (mWebView != null) {
                    mWebView.destroy();
                    Toast.makeText(mContext, "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The exit link is handled here and not loaded; other links load as usual.
                return handleUrlLoading(view, Uri.parse(url)) || super.shouldOverrideUrlLoading(view, url);
            }

            private boolean handleUrlLoading(WebView view, Uri uri) {
                Log.e("PoolPublicFcmSDK", "uri:" + uri.toString());
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String type = uri.getQueryParameter("type");

                if ("sdk".equalsIgnoreCase(scheme) && "exit".equalsIgnoreCase(host)) {
                    if (PublicFcmSDKInner.getInstance().getPublicFcmSDKListener() != null) {
                        if (type != null && type.equals("cid_success")) {
                            PublicFcmSDKInner.getInstance().getPublicFcmSDKListener().onUserCertificationViewResult(true, "");
                        }
                        if (type != null && type.equals("close")) {
                            PublicFcmSDKInner.getInstance().getPublicFcmSDKListener().onUserCertificationViewResult(false, "取消认证");
                        }
                    }
                    // The view is destroyed before finish, so the page stops running before the
                    // activity leaves.
                    mWebView.destroy();
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Leaving by back releases the page as well as the exit link does.
        mWebView.destroy();
        super.onDestroy();
    }

    private void initWebView() {
        // Fully transparent, so only the centred page shows.
        mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);    //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        // The page reaches WebViewJavaScriptInterface as window.android.
        mWebView.addJavascriptInterface(new WebViewJavaScriptInterface(), "android");
        webViewClient(mWebView);
        mWebView.setLongClickable(true);
        // Returning true consumes every long press, so the page gets no text selection or context
        // menu.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }

    class WebViewJavaScriptInterface {
        @JavascriptInterface
        public void oneKeyLogin() {
            // Bridge methods are called off the UI thread, so the view change is posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // INVISIBLE keeps the square's space in the layout while hiding the page.
                    mWebView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

}
