package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatia.center.service.FloatBallService;
import com.fensatia.center.views.login.LoginDialog;
import com.fensatia.proxy.GambleSDK;
import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.framework.PoolExitDialogListener;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolLogoutListener;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSDKCallBackListener;
import com.sybevio.app.sdk.framework.PoolSdkHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What a game and the Pool host do around the SDK, on Robolectric as the Android host: start the
 * server stand-in, boot the SDK from the Application, create the plug-in, set the host listeners,
 * launch the screens the SDK starts, and act as the player on them.
 */
public class GameHost {
    public final StandInServer server;
    public final Application app;
    public final Activity activity;
    public final PoolProxyChannel channel = PoolProxyChannel.getInstance();
    public final FloatBallService floatBall;
    /** What the host listeners received, in order. */
    public final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    private GameHost(StandInServer server) {
        this.server = server;
        System.setProperty("gamble.server", server.url());
        app = RuntimeEnvironment.getApplication();
        GambleSDK.getInstance().onApplicationAttachBaseContext(app, app);
        GambleSDK.getInstance().onApplicationCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PoolSdkHelper.setContext(activity);
        // Android creates the float ball service when the SDK binds to it
        floatBall = Robolectric.setupService(FloatBallService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatBallService.class),
                floatBall.onBind(new Intent(app, FloatBallService.class)));
        channel.callBackListener = new PoolSDKCallBackListener() {
            @Override
            public void poolSdkCallBack(int code, String msg) {
                hear("callBack " + code + " " + msg);
            }
        };
        channel.loginListener = new PoolLoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo info) {
                channel.sdkUserId = info.getOpenId();
                hear("loginSuccess openId=" + info.getOpenId() + " token=" + info.getToken() + " timestamp=" + info.getTimestamp()
                        + " gid=" + info.getOther() + " custom=" + info.getCustom());
            }

            @Override
            public void onLoginFailed(String msg) {
                hear("loginFailed " + msg);
            }
        };
        channel.payListenter = new PoolPayListener() {
            @Override
            public void onPayFailed(String custom, String msg) {
                hear("payFailed " + custom + " " + msg);
            }
        };
        channel.logoutListener = new PoolLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                hear("logoutSuccess");
            }
        };
        channel.exitDialogListener = new PoolExitDialogListener() {
            @Override
            public void onDialogResult(int code, String msg) {
                hear("exitDialog " + code + " " + msg);
            }
        };
    }

    /** Starts the server stand-in and boots the SDK as the game's Application does. */
    public static GameHost start() {
        try {
            return new GameHost(StandInServer.start());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void hear(String what) {
        heard.add(what);
        System.out.println("[host] " + what);
    }

    public String last() {
        return heard.isEmpty() ? null : heard.get(heard.size() - 1);
    }

    /** The host creates the plug-in; the player answers the SDK's permission request. */
    public void init(boolean grant) {
        int before = heard.size();
        channel.onCreate(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).getNextStartedActivity();
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            if (grant) {
                shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            channel.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        waitFor("init result", () -> heard.size() > before);
    }

    /** Launches the next screen the SDK started, which must be of the given class. */
    public <T extends Activity> T open(Class<T> screen) {
        Intent[] next = new Intent[1];
        // system screens, such as the permission dialog, have no component and are passed over
        waitFor(screen.getSimpleName() + " to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        if (!next[0].getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getName() + " but " + next[0] + " started");
        }
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    public static View find(View root, String id) {
        View view = root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
        if (view == null) {
            throw new AssertionError("no view " + id);
        }
        return view;
    }

    public static void type(View root, String id, String text) {
        ((TextView) find(root, id)).setText(text);
    }

    /** The float ball as the player sees it: the image in the SDK's popup window, or null. */
    public static ImageView floatBallView() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.getClass().getName().endsWith("PopupDecorView") && ((ViewGroup) root).getChildAt(0) instanceof ImageView) {
                return (ImageView) ((ViewGroup) root).getChildAt(0);
            }
        }
        return null;
    }

    public static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    public static void click(View root, String id) {
        find(root, id).performClick();
    }

    public static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Reports a certificate error to the page's client; true when the client cancels the load. */
    public static boolean sslErrorCancels(WebView page) {
        boolean[] cancelled = {false};
        shadowOf(page).getWebViewClient().onReceivedSslError(page, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        return cancelled[0];
    }

    /** A request for one image or script of a page, not for the page itself. */
    public static WebResourceRequest subResource() {
        return (WebResourceRequest) Proxy.newProxyInstance(GameHost.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? false : null);
    }

    /** The dialog shown last, once one with this view is up. */
    public static Dialog dialogWith(String id) {
        Dialog[] dialog = new Dialog[1];
        waitFor("a dialog with " + id, () -> {
            dialog[0] = ShadowDialog.getLatestDialog();
            return dialog[0] != null && dialog[0].isShowing() && dialog[0].getWindow().getDecorView().findViewById(
                    dialog[0].getContext().getResources().getIdentifier(id, "id", dialog[0].getContext().getPackageName())) != null;
        });
        return dialog[0];
    }

    /** Taps a button of the dialog shown last. */
    public static void tapDialog(String id) {
        click(dialogWith(id).getWindow().getDecorView(), id);
    }

    /** Runs the main looper, with its clock kept near real time, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The player opens the login screen's register page and registers; waits for the host's login answer. */
    public LoginDialog register(String account, String password) {
        channel.login(activity, "login-" + account);
        LoginDialog login = open(LoginDialog.class);
        click(screen(login), "gamble_login_account_fast_register");
        type(screen(login), "gamble_register_account_username", account);
        type(screen(login), "gamble_register_account_password", password);
        int before = heard.size();
        click(screen(login), "gamble_register_account_register");
        waitFor("the login answer", () -> heard.size() > before);
        return login;
    }

    /** The player opens the login screen, filled with the saved account, and taps login. */
    public void loginAgain(String custom) {
        channel.login(activity, custom);
        LoginDialog login = open(LoginDialog.class);
        int before = heard.size();
        click(screen(login), "gamble_login_account_login");
        waitFor("the login answer", () -> heard.size() > before);
    }

    /** The player taps an entry of a list or grid. */
    public static void tapItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    public PoolRoleInfo role(String callType) {
        PoolRoleInfo role = new PoolRoleInfo();
        role.setCallType(callType);
        role.setRoleID("r-1001");
        role.setRoleName("剑客");
        role.setRoleLevel("12");
        role.setServerID("7");
        role.setServerName("七区");
        role.setVipLevel("2");
        role.setDiamond("300");
        role.setPartyId("0");
        role.setPartyName("无");
        role.setRoleCTime(1_700_000_000_000L);
        role.setRoleChangeTime(1_700_000_100_000L);
        return role;
    }

    public PoolPayInfo payInfo(String amount) {
        PoolPayInfo pay = new PoolPayInfo();
        pay.setAmount(amount);
        pay.setProductId("p6");
        pay.setProductName("60钻石");
        pay.setProductDesc("60钻石");
        pay.setExchange("10");
        pay.setRoleID("r-1001");
        pay.setRoleName("剑客");
        pay.setRoleLevel("12");
        pay.setServerID("7");
        pay.setServerName("七区");
        pay.setCustom("order-custom-1");
        return pay;
    }
}
