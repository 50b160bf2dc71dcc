package example;

import static example.GameHost.click;
import static example.GameHost.screen;
import static example.GameHost.tapDialog;
import static example.GameHost.type;
import static example.GameHost.waitFor;

import com.fensatia.center.views.other.IdentificationDialog;
import com.fensatia.proxy.GambleSDK;
import com.fensatia.proxy.beans.GamePayParams;
import com.fensatia.proxy.callbacks.IIdentificationListener;
import com.fensatia.proxy.views.TradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: a game and its Pool host play one session against the server stand-in, and print
 * what every host callback receives. Run it with
 * mvn -q test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void playOneSession() {
        GameHost host = GameHost.start();
        say("server stand-in at " + host.server.url());

        say("init: the host creates the plug-in, the player grants the permissions");
        host.init(true);

        say("login: no saved account, so the login screen opens; the player registers on its register page");
        // The name takes the last five digits of the clock, so it runs from hero_0 to hero_99999
        // and changes between runs; a clock ending in ...12345 gives hero_12345.
        host.register("hero_" + System.currentTimeMillis() % 100000, "Secret#2024");

        say("login again: the account page is filled with the saved account, the player taps login");
        // Relies on the account that register left saved, so it must run after it.
        host.loginAgain("second-login");

        say("submit role: the host reports a new role");
        host.channel.submitRoleData(host.activity, host.role("2"));
        waitFor("role/add", () -> !host.server.requests("role", "add").isEmpty());
        // get(0) reads the first recorded role/add; the wait above ensured the list is not empty.
        say("the server recorded role/add for role " + host.server.requests("role", "add").get(0).get("role_id"));

        say("pay: 6 yuan; the pay page opens and the player closes it without paying");
        host.channel.pay(host.activity, host.payInfo("6"));
        // open throws an AssertionError if the next started screen that has a component is not
        // TradeActivity.
        TradeActivity trade = host.open(TradeActivity.class);
        // The pay page receives its order in the Intent extra named GamePayParams, so the cast
        // assumes that type.
        GamePayParams order = (GamePayParams) trade.getIntent().getSerializableExtra("GamePayParams");
        say("pay page open for order " + order.getOrderCreateResult().getOrder_id() + " (host order " + order.getGameOrderID() + ")");
        click(screen(trade), "gamble_btn_close");
        // Closing without paying is answered through the host's pay listener, which records
        // entries beginning with payFailed.
        waitFor("pay result", () -> host.last().startsWith("pay"));

        say("identify: the game asks for real-name; the player fills the real-name screen");
        // Both branches write through host.hear, and "identified ..." and "identify failed ..."
        // both begin with "identif", so the wait below ends on either outcome.
        GambleSDK.getInstance().doIdentify(new IIdentificationListener() {
            @Override
            public void onSuccess(String result) {
                host.hear("identified " + result);
            }

            @Override
            public void onFail(String error) {
                host.hear("identify failed " + error);
            }
        });
        // The real-name dialog is started as an activity, so open launches it like any other
        // screen.
        IdentificationDialog identify = host.open(IdentificationDialog.class);
        type(screen(identify), "gamble_identity_real_name", "张三");
        type(screen(identify), "gamble_identity_number", "11010519491231002X");
        click(screen(identify), "gamble_identity_ensure");
        waitFor("identify result", () -> host.last().startsWith("identif"));

        say("logout: the game logs out (no re-login asked, so the Pool host is not told)");
        host.channel.logout(host.activity);

        say("exit: the exit dialog; the player confirms");
        host.channel.showExitDialog(host.activity);
        // tapDialog waits until the latest showing dialog contains this view id, then clicks it.
        tapDialog("gamble_dialog_ensure");
        // The host's exit listener records entries of the form "exitDialog <code> <msg>", which
        // begin with "exit".
        waitFor("exit result", () -> host.last().startsWith("exit"));
        host.server.stop();
    }

    /**
     * The [example] tag separates these lines from the [host] lines that GameHost.hear prints.
     */
    private static void say(String what) {
        System.out.println("[example] " + what);
    }
}
