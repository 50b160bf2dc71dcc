/*
 * Hosts the centre's pages in a single FrameLayout and swaps them in renewView. Pages are built
 * lazily, once per activity instance, and kept for reuse, so returning to a page keeps its state.
 * The real-name, password and red bag entries start other activities instead and leave the current
 * page showing.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.fensatia.center.base.ContentPage;
import com.fensatia.center.views.other.IdentificationDialog;

/**
 * The account centre the float ball opens. Pages: 0 account, 2 phone binding, 4 gifts; password
 * change (1) and red bag (5) live in the H5 centre, real-name (3) in IdentificationDialog.
 */
public class AccountCenter extends Activity {
    public static final int VIEW_ACCOUNT = 0;
    public static final int VIEW_PASSWORD = 1;
    public static final int VIEW_PHONE = 2;
    public static final int VIEW_IDENTIFY = 3;
    public static final int VIEW_GIFT = 4;
    public static final int VIEW_RED_BAG = 5;

    private FrameLayout container;
    private boolean isRedBagMode;
    private AccountPage accountPage;
    private PhonePage phonePage;
    private GiftPage giftPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        // Defaults to false when the intent does not carry the extra.
        isRedBagMode = getIntent().getBooleanExtra("IsRedBagMode", false);
        setContentView(container);
        renewView(VIEW_ACCOUNT);
    }

    public void renewView(int what) {
        ContentPage page;
        switch (what) {
            case VIEW_ACCOUNT:
                if (accountPage == null) {
                    accountPage = new AccountPage(this, isRedBagMode);
                    // Red bag mode and balance are fetched only when the account page is first
                    // built, not each time it is shown again.
                    accountPage.checkRedBagMode();
                    if (isRedBagMode) {
                        // The balance is requested only when the activity was opened in red bag
                        // mode.
                        accountPage.checkPlatformBalance();
                    }
                }
                page = accountPage;
                break;
            case VIEW_PHONE:
                if (phonePage == null) {
                    phonePage = new PhonePage(this);
                }
                page = phonePage;
                break;
            case VIEW_GIFT:
                if (giftPage == null) {
                    giftPage = new GiftPage(this);
                }
                page = giftPage;
                break;
            case VIEW_IDENTIFY:
                Intent identify = new Intent(this, IdentificationDialog.class);
                identify.putExtra("CanDismiss", true);
                identify.putExtra("Adjective", true);
                startActivity(identify);
                return;
            case VIEW_PASSWORD:
            case VIEW_RED_BAG:
                Intent h5 = new Intent(this, AccountCenterH5.class);
                h5.putExtra("IsRedBagMode", isRedBagMode);
                // Both ids open the H5 centre; only 5 asks it to go straight to the red bag page.
                h5.putExtra("ToRedBagPage", what == VIEW_RED_BAG);
                startActivity(h5);
                return;
            default:
                // An unknown id changes nothing on screen.
                return;
        }
        // Clearing first keeps one page at a time and detaches a cached page's view, since adding
        // a view that still has a parent throws.
        container.removeAllViews();
        container.addView(page.getContent());
        // onShow runs on every display, including when a cached page is shown again.
        page.onShow();
    }
}
