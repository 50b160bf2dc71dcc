/*
 * Shows an account center web page inside a sized panel and lets that page call back into the SDK.
 * onCreate collects session and role data from SdkController, encrypts it with ParamCrypto into
 * the query string, and loads the result into the WebView. initWebViewSetting configures the view
 * and decides where navigation goes: payment schemes go to external apps, other hosts go to an
 * outside viewer, and same-host pages stay. It also registers GambleJSInterface, whose methods
 * update SdkController fields, show toasts and dialogs, copy text, start downloads, log out, or
 * create a VIP order. The orientation is saved before an external payment app is launched and
 * restored in onActivityResult, and pageHost (set in onCreate) controls which URLs stay in the
 * WebView.
 */
package com.fensatia.center.views.account;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fensatia.center.GambleCenter;
import com.fensatia.center.beans.GamePayParamsCenter;
import com.fensatia.center.beans.HotGameDetailBean;
import com.fensatia.center.beans.OrderCreateResultCenter;
import com.fensatia.center.beans.RedBagModeResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.session.FloatBallManager;
import com.fensatia.center.session.SdkController;
import com.fensatia.center.utils.AppConfig;
import com.fensatia.center.utils.ApkDownloader;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.HttpConnector;
import com.fensatia.center.utils.CryptoUtil;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.ParamCrypto;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ThreadUtil;
import com.fensatia.center.utils.ToastUtil;
import com.fensatia.center.views.login.LoginDialog;
import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.center.views.other.TradeVipCardActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity that hosts the account center page; it holds the WebView, the loading overlay and the
 * navigation state used by the WebViewClient and the bridge.
 */
public class AccountCenterH5 extends Activity {
    /**
     * Holds this activity so the anonymous clients, the network callbacks and the inner bridge
     * class can all refer to it.
     */
    private Activity mActivity;
    private WebView webView;
    private LinearLayout linearLayout;
    private LinearLayout ll_loading;
    private ImageView imageView;
    /**
     * Request code passed to startActivityForResult when an external payment URL is launched;
     * onActivityResult matches on it to restore the orientation.
     */
    public static int JUMP_CODE = 20003;
    /**
     * Requested orientation saved just before portrait is forced for the external payment app; it
     * is written back on launch failure or when the result returns.
     */
    private int orientation;
    /**
     * Host of the entry URL built in onCreate; a navigation to any URL whose host differs is sent
     * outside the WebView.
     */
    private String pageHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(ResourceUtil.getInstance().getLayout("gamble_activity_page"));
        webView = findViewById(ResourceUtil.getInstance().getId("gamble_float_webView"));
        linearLayout = findViewById(ResourceUtil.getInstance().getId("gamble_float_ll"));
        ll_loading = findViewById(ResourceUtil.getInstance().getId("gamble_ll_loading"));
        imageView = findViewById(ResourceUtil.getInstance().getId("gamble_loading_img"));
        // Full turn from 0 to 360 degrees around the image centre, 2000 ms per turn, repeating
        // without end; it is started before loading and cleared in onPageFinished.
        final RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(2000);
        imageView.setAnimation(animation);
        // The panel width follows the display width: two thirds in landscape, eighteen twentieths
        // otherwise. For example, 1920 px landscape gives 1280, and 1080 px portrait gives 972.
        // Multiplying before dividing keeps integer math from truncating to zero.
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        ViewGroup.LayoutParams lp = linearLayout.getLayoutParams();
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = outSize.x * 2 / 3;
        } else {
            lp.width = outSize.x * 18 / 20;
        }
        linearLayout.setLayoutParams(lp);
        // Must run before loadUrl so the client, the chrome client and the bridge are attached
        // when the first page starts.
        initWebViewSetting();
        // The common parameters are turned into one JSON string and nested as a single value, so
        // the page receives them as a string inside the outer JSON.
        HashMap<String, String> paramsCommon = new HashMap<>();
        HttpConnector.addCommonParams(mActivity, paramsCommon);
        Map<String, String> params = new HashMap<>();
        params.put("CommonParams", GSONUtil.convertToString(paramsCommon));
        params.put("UserName", SdkController.sessionKey);
        params.put("UserID", SdkController.userID);
        params.put("UserPassword", SdkController.accessToken);
        params.put("UserPhone", SdkController.mobile);
        params.put("UserIdentify", String.valueOf(SdkController.identifyStatus));
        // Role fields are added only after role info has been submitted; without it the
        // HasSubmitRoleInfo key is absent rather than set to false.
        if (SdkController.getRoleInfo() != null) {
            params.put("HasSubmitRoleInfo", "true");
            params.put("RoleName", SdkController.getRoleInfo().getRoleName());
            params.put("RoleID", SdkController.getRoleInfo().getRoleId());
            params.put("RoleLevel", String.valueOf(SdkController.getRoleInfo().getRoleLevel()));
            params.put("ServerName", SdkController.getRoleInfo().getServerName());
            params.put("ServerID", String.valueOf(SdkController.getRoleInfo().getServerId()));
        }
        // ToRedBagPage becomes "true" only when both extras are true; a missing extra counts as
        // false.
        if (getIntent().getBooleanExtra("IsRedBagMode", false) && getIntent().getBooleanExtra("ToRedBagPage", false))
            params.put("ToRedBagPage", "true");
        else params.put("ToRedBagPage", "false");
        // The whole map is serialized to JSON and then encrypted; the returned map supplies the
        // data and protocol_id values placed in the query string.
        Map<String, String> encrypted = ParamCrypto.encryptParams(GSONUtil.convertToString(params));
        // The r value is the current time in milliseconds, so each entry URL differs. Under the
        // cache mode chosen in initWebViewSetting, a cached copy of an earlier entry page is
        // therefore not matched.
        String url = "https://account.example/?platform=android&data=" + encrypted.get("data") + "&protocol_id=" + encrypted.get("protocol_id") + "&r=" + System.currentTimeMillis();
        Logger.info("GambleCenter_Common", "即将打开URL: " + url);
        // pageHost is fixed here, before loading, and is compared against every later URL in
        // shouldOverrideUrlLoading.
        pageHost = Uri.parse(url).getHost();
        // 加载信息
        ll_loading.setVisibility(View.VISIBLE);
        imageView.startAnimation(animation);
        webView.loadUrl(url);
    }

    /**
     * 初始化WebView配置
     */
    private void initWebViewSetting() {
        // 设置 渲染优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置可用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置编码方式
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 设置文本大小
        webView.getSettings().setTextZoom(100);
        // 设置显示比例
        webView.getSettings().setLoadWithOverviewMode(true);
        // 设置缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 启用缓存
        webView.getSettings().setAppCacheEnabled(true);
        // 设置缓存路径
        webView.getSettings().setAppCachePath(mActivity.getFilesDir().getAbsolutePath() + "/static");
        // 设置缓存大小
        webView.getSettings().setAppCacheMaxSize(50 * 1024 * 1024);
        // 隐藏垂直滚动条
        webView.setVerticalScrollBarEnabled(false);
        // 设置是否可以访问localStorage
        webView.getSettings().setDomStorageEnabled(true);
        // 启用插件
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 提高网页渲染的优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Combined with overview mode set above, this lets the page's viewport meta tag control
        // layout width instead of the view's default width.
        webView.getSettings().setUseWideViewPort(true);// 支持viewport
        webView.getSettings().setSupportZoom(true);//启用支持缩放
        // Pinch zoom stays active through the built-in zoom support, while the on-screen zoom
        // buttons are hidden by the next line.
        webView.getSettings().setBuiltInZoomControls(true);//启用内置缩放装置
        webView.getSettings().setDisplayZoomControls(false);//禁用内置缩放控件
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setNeedInitialFocus(true);
        // Page script may open windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setVerticalScrollBarEnabled(false);//滚动条在WebView是否有垂直方向上
        webView.setHorizontalScrollBarEnabled(false);
        webView.setFocusable(true);//设置触摸焦点
        // 设置JS接口
        webView.addJavascriptInterface(new GambleJSInterface(mActivity), "GambleCommonAndroidBridge");
        webView.setWebViewClient(new WebViewClient() {
            // This request-based overload defers to the base class, which forwards to the string
            // overload below, so all URL routing happens in one place.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the URL itself; the flag starts
                // true and is cleared only for same-host URLs further down.
                boolean interceptUrlFlag = true;
                Logger.debug("GambleCenter_Common", "准备加载网页: " + url);
                if (url.startsWith("weixin://wap/pay?")) {
                    //微信支付，直接跳转到微信客户端
                    try {
                        Logger.debug("GambleCenter_Common", "准备调起微信..");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // The message text of the launch exception tells a missing handler app
                        // apart from other failures; both cases end this activity.
                        if (e.getMessage().contains("No Activity found")) {
                            Toast.makeText(mActivity, "微信未安装或者版本太低", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(mActivity, "支付异常", Toast.LENGTH_SHORT).show();
                            finish();
                            Logger.error(e);
                        }
                    }
                } else {
                    // parseScheme picks out the other URLs that need an external payment app; any
                    // URL it rejects falls through to the host check.
                    if (parseScheme(url)) {
                        Logger.debug("GambleCenter_Common", "准备调起支付宝..");
                        try {
                            // The current requested orientation is saved and portrait is forced
                            // before the external app opens; onActivityResult puts the saved value
                            // back when the user returns.
                            orientation = mActivity.getRequestedOrientation();
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // A result request is used so that onActivityResult fires when the
                            // external app returns, which is where the orientation is restored.
                            startActivityForResult(intent, JUMP_CODE);
                            return interceptUrlFlag;
                        } catch (Exception e) {
                            // No result will arrive after a failed launch, so the orientation is
                            // restored right away.
                            mActivity.setRequestedOrientation(orientation);
                            if (e.getMessage().contains("No Activity found")) {
                                Toast.makeText(mActivity, "支付宝未安装或者版本太低", Toast.LENGTH_SHORT).show();
                            }
                            Logger.error(e);
                            return interceptUrlFlag;
                        }
                    }
                    // A page of another origin opens in the browser, out of reach of the bridge.
                    if (!pageHost.equals(Uri.parse(url).getHost())) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                        return interceptUrlFlag;
                    }
                    // Same-host URL: false lets the WebView load it in place.
                    interceptUrlFlag = false;
                }
                return interceptUrlFlag;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webView.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                }
                if (ll_loading.getVisibility() != View.GONE) {
                    ll_loading.setVisibility(View.GONE);
                }
                if (imageView != null) {
                    imageView.clearAnimation();
                }
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                // 证书校验失败时不继续加载
                handler.cancel();
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame())
                    view.loadData("<html><body><h1>Page not find！</h1></body></html>", "text/html", "UTF-8");
            }
        });
        // 取消滑动到边缘时的阴影效果
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The field initializer below runs when the activity is constructed, before onCreate, so
        // webChromeClient is already non-null here.
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Every callback defers to the defaults except console messages, which are also forwarded to
     * Logger with their line number and source; returning the base result leaves WebView's own
     * handling in place.
     */
    private WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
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
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger.info("GambleCenter_Common", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }
    };

    /**
     * Inner class, so its methods reach mActivity and the outer activity directly; the constructor
     * argument is not stored.
     */
    public class GambleJSInterface {
        public GambleJSInterface(Activity activity) {}

        /**
         * Closes the account center page; the game activity underneath remains.
         */
        @JavascriptInterface
        public void closeFloatBall() {
            AccountCenterH5.this.finish();
        }

        /**
         * On the UI thread, in order: the SDK logout runs, then the red-bag state is queried for
         * the current userID, then this page closes. The query answers asynchronously, after
         * finish has been called.
         */
        @JavascriptInterface
        public void logout() {
            ThreadUtil.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GambleCenter.getInstance().logout(mActivity, true);
                    checkRedBagMode();
                    AccountCenterH5.this.finish();
                }
            });
        }

        /**
         * Expects phone, password and identify keys. Fields are assigned in order, so a missing
         * key stops the update part way. For example, without identify the phone and password are
         * updated but identifyStatus is not. The stored account is rewritten only when the
         * password differs. This runs on the bridge thread.
         */
        @JavascriptInterface
        public void updateUserInfo(String jsonStr) {
            try {
                JSONObject object = new JSONObject(jsonStr);
                SdkController.mobile = object.getString("phone");
                if (!SdkController.accessToken.equals(object.getString("password"))) {
                    SdkController.accessToken = object.getString("password");
                    LoginDialog.recordAccount(mActivity, SdkController.sessionKey, SdkController.accessToken);
                }
                SdkController.identifyStatus = object.getInt("identify");
            } catch (Exception e) {
                Logger.info("GambleCenter_Common", e.toString());
            }
        }

        /**
         * Expects JSON with a msg key; bad JSON or a missing key is only logged.
         */
        @JavascriptInterface
        public void toastTips(String jsonStr) {
            ThreadUtil.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(jsonStr);
                        ToastUtil.show(mActivity, object.getString("msg"));
                    } catch (Exception e) {
                        Logger.info("GambleCenter_Common", e.toString());
                    }
                }
            });
        }

        /**
         * Takes a plain string, not JSON; the listener does nothing on either button.
         */
        @JavascriptInterface
        public void showTips(final String msg) {
            ThreadUtil.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new GambleDialog(mActivity)
                            .BuildTips("温馨提示", msg, "确定", true, new GambleDialog.GambleDialogListener() {
                                @Override
                                public void ensure() { }
                                @Override
                                public void cancel() { }
                            }).show();
                }
            });
        }

        /**
         * Expects label and msg keys; the label is used both as the clip label and in the
         * confirmation toast.
         */
        @JavascriptInterface
        public void copyStr(final String jsonStr) {
            ThreadUtil.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(jsonStr);
                        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText(object.getString("label"), object.getString("msg")));
                        ToastUtil.show(mActivity, "复制" + object.getString("label") + "成功!");
                    } catch (Exception e) {
                        Logger.info("GambleCenter_Common", e.toString());
                    }
                }
            });
        }

        /**
         * The JSON is mapped onto HotGameDetailBean. The id serves as the download id and as the
         * prefix of the name in the form id-gamename, and the game name appears in the
         * confirmation prompt.
         */
        @JavascriptInterface
        public void downloadAPK(final String jsonStr) {
            ThreadUtil.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HotGameDetailBean bean = GSONUtil.convertToModel(jsonStr, HotGameDetailBean.class);
                        new ApkDownloader(mActivity)
                                .startDownload(bean.getGameurl(), bean.getId(), bean.getId() + "-" + bean.getGamename(), "是否下载: " + bean.getGamename() + " ?");
                    } catch (Exception e) {
                        Logger.info("GambleCenter_Common", e.toString());
                    }
                }
            });
        }

        /**
         * Expects an integer vip and an id. The price is vip times 100, so vip 3 gives amount
         * "300" and product name "Vip3". Server and role fields are fixed placeholder values, and
         * the page's id travels back as callback_info.
         */
        @JavascriptInterface
        public void buyVip(String jsonStr) {
            Logger.info("GambleCenter_Common", "Buy vip info: " + jsonStr);
            try {
                JSONObject object = new JSONObject(jsonStr);
                // The game order id comes from the clock and is not sent in the make_order
                // request; it is only placed in the pay parameters built after success.
                final String cpOrderID = String.valueOf(System.currentTimeMillis());
                final String productId = "1";  // 年卡固定 ProductId 为 1
                final String productName = "Vip" + object.getString("vip");
                final int productPrice = object.getInt("vip") * 100;
                Map<String, String> params = new HashMap<>();
                params.put("ext", "额外参数");
                params.put("game_id", AppConfig.getValue("Gamble_GameID"));
                params.put("imei", SdkController.deviceID);
                params.put("user_id", SdkController.userID);
                params.put("server_id", "999");
                params.put("server_name", productName);
                params.put("role_id", "999");
                params.put("role_name", productName);
                params.put("role_level", "999");
                params.put("amount", String.valueOf(productPrice));
                params.put("notify_url", "https://gameapi.example/vip_activities_pay_notify.php");
                params.put("callback_info", object.getString("id"));
                params.put("productId", productId);
                params.put("productName", productName);
                params.put("productDesc", productName);
                params.put("cp_product_id", productId);
                params.put("channel", "mot");
                params.put("channel_id", "0");
                params.put("platform_version", "1.0");
                params.put("isVipActivities", "1");
                params.put("age", "0");
                params.put("ct", "pay");
                params.put("ac", "make_order");
                // Async order creation. On code 0, pay parameters are built, but
                // TradeVipCardActivity is opened only when isCut_pay is true, and it is launched
                // from SdkController's activity rather than this one. Any other outcome is logged
                // only.
                HttpConnector.requestPostAsync(mActivity,
                        "https://middleware.example/",
                        params,
                        OrderCreateResultCenter.class,
                        new IConnectionListenerCenter() {
                            @Override
                            public <T extends ResponseBeanCenter> void onSuccess(T result) {
                                // The cast holds because OrderCreateResultCenter.class is passed
                                // above as the response model.
                                OrderCreateResultCenter orderCreateResult = (OrderCreateResultCenter)result;
                                if (orderCreateResult.getCode() == 0) {
                                    GamePayParamsCenter gamePayParams = new GamePayParamsCenter();
                                    gamePayParams.setServerId(999);
                                    gamePayParams.setServerName(productName);
                                    gamePayParams.setRoleId("999");
                                    gamePayParams.setRoleName(productName);
                                    gamePayParams.setTotalPrice(productPrice);
                                    gamePayParams.setDeviceID(SdkController.deviceID);
                                    gamePayParams.setProductId(productId);
                                    gamePayParams.setProductName(productName);
                                    gamePayParams.setProductDesc(productName);
                                    gamePayParams.setGameOrderID(cpOrderID);
                                    gamePayParams.setOrderCreateResult(orderCreateResult);
                                    if (orderCreateResult.isCut_pay()) {
                                        Logger.info("GambleCenter_Common", "订单方式: 年卡H5");
                                        Intent intent = new Intent(SdkController.getActivity(), TradeVipCardActivity.class);
                                        intent.putExtra("UserID", SdkController.userID);
                                        intent.putExtra("ChannelName", "mot");
                                        intent.putExtra("ChannelID", "0");
                                        intent.putExtra("ChannelVersion", "1.0");
                                        intent.putExtra("GamePayParams", gamePayParams);
                                        SdkController.getActivity().startActivity(intent);
                                    }
                                } else Logger.info("GambleCenter_Common", "生成年卡订单信息失败: " + result.getMsg());
                            }
                            @Override
                            public void onFail(String errorMsg) {
                                Logger.info("GambleCenter_Net", "SDK发起网络请求失败: " + errorMsg);
                            }
                        });
            } catch (Exception e) {
                Logger.info("GambleCenter_Common", e.toString());
            }
        }
    }

    /**
     * 检查游戏是否已经开启了红包模式
     */
    public void checkRedBagMode() {
        Map<String, String> params = new HashMap<>();
        params.put("ct", "red_packet");
        params.put("ac", "is_state");
        params.put("user_id", SdkController.userID);
        params.put("game_id_proxy", AppConfig.getValue("Gamble_GameID"));
        HttpConnector.requestPostAsync(mActivity,
                "https://gameapi.example/",
                params,
                RedBagModeResult.class,
                new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T result) {
                RedBagModeResult redBagModeResult = (RedBagModeResult)result;
                if (redBagModeResult.getCode() == 0) {
                    if (redBagModeResult.getIs_red_packet().equals("0") &&
                            Boolean.parseBoolean(AppConfig.getValue("Gamble_RedBagMode"))) {
                        GambleCenter.getInstance().setRedBagMode(false);
                        FloatBallManager.getInstance().setRedBagMode(false);
                        FloatBallManager.getInstance().displayFull(mActivity);
                    } else if (redBagModeResult.getIs_red_packet().equals("1") &&
                            Boolean.parseBoolean(AppConfig.getValue("Gamble_RedBagMode"))) {
                        GambleCenter.getInstance().setRedBagMode(Boolean.parseBoolean(AppConfig.getValue("Gamble_RedBagMode")));
                        FloatBallManager.getInstance().setRedBagMode(Boolean.parseBoolean(AppConfig.getValue("Gamble_RedBagMode")));
                        FloatBallManager.getInstance().displayFull(mActivity);
                    }
                }
            }
            @Override
            public void onFail(String msg) {
                Logger.info("GambleCenter_Common", "官网SDK发起网络请求失败: " + msg);
                ToastUtil.show(mActivity, "发起网络请求失败: " + msg);
            }
        });
    }

    /**
     * 判断URL是否需要交给外部应用处理
     * @param url
     * @return
     */
    public boolean parseScheme(String url) {
        if (url.startsWith(CryptoUtil.decrypt("bf8884b849786f9d83a22b6181f83454", "1234567890123456").trim())
                || url.startsWith(CryptoUtil.decrypt("851fb3c6cda82c882f6e943084113f10", "1234567890123456").trim())
                || ((Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                && (url.contains(CryptoUtil.decrypt("61005107a59412c2615b4455118a1262", "1234567890123456").trim())
                && url.contains(CryptoUtil.decrypt("28f48e39a787d03a6ecb09adea8d9ae9", "1234567890123456").trim()))
                )) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == JUMP_CODE) {
            mActivity.setRequestedOrientation(orientation);
        }
    }
}
