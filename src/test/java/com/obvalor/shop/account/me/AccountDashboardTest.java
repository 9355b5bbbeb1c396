/*
 * Exercises the Me tab fragment hosted in a bare AppCompatActivity, and the screens it opens:
 * balances, store menu, notification strip, referral page with copied id, and the full
 * notification list. showMeTab logs in, attaches the fragment and waits for the store name before
 * returning its view. It also keeps the controller in host, which closeMeTab destroys after each
 * test. The early-leave test destroys host itself and clears the field, so the teardown does not
 * destroy it a second time.
 */
package com.obvalor.shop.account.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.obvalor.shop.R;
import com.obvalor.shop.account.Account2Fragment;
import com.obvalor.shop.account.AlertsActivety;
import com.obvalor.shop.account.QRCodeActivity;
import com.obvalor.shop.account.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AccountDashboardTest extends MeTestCase {

    /**
     * Set by showMeTab or by a test that builds its own host; stays null for tests that never
     * attach the fragment, which is why closeMeTab checks it.
     */
    private ActivityController<AppCompatActivity> host;

    /** The Me tab, as the main pager shows it, for the seeded store owner. */
    private View showMeTab() throws Exception {
        logIn("13800000002");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Account2Fragment me = new Account2Fragment();
        // commitNow attaches the fragment at once, so getView() is non-null on the next line
        // rather than after a pending transaction runs.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        // The store-name text is the condition chosen to show the profile has been bound, so every
        // assertion after this call reads filled-in fields rather than layout defaults.
        waitFor(() -> text(me.getView(), R.id.store_name).equals("Zhang Min的店铺"));
        return me.getView();
    }

    @After
    public void closeMeTab() {
        if (host != null) {
            host.destroy();
        }
    }

    @Test
    public void dashboardShowsMyAccountStoreMenuAndNotifications() throws Exception {
        View me = showMeTab();
        assertEquals("Zhang Min", text(me, R.id.name_txt));
        assertEquals("80.0", text(me, R.id.pi_amount));
        assertEquals("300.0", text(me, R.id.yuan_amount));
        assertEquals("50.00", text(me, R.id.sum_amount));
        // For this account the second store menu layout is visible and the first is hidden; the
        // two are checked together so a swap of both would fail.
        assertEquals(View.VISIBLE, me.findViewById(R.id.store_menu_lay2).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.store_menu_lay1).getVisibility());
        RecyclerView strip = me.findViewById(R.id.alert_recycler_view);
        // The strip is filled on its own, so the test waits for exactly two items before laying it
        // out; without layOut, findViewHolderForAdapterPosition returns null for rows that were
        // never bound.
        waitFor(() -> strip.getAdapter().getItemCount() == 2);
        layOut(strip);
        assertEquals("Dried mango on sale", text(strip.findViewHolderForAdapterPosition(0).itemView, R.id.ad_txt));
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(AlertsActivety.class.getName(),
                shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareOpensMyReferralPageAndCopiesMyId() throws Exception {
        View me = showMeTab();
        me.findViewById(R.id.share_lay).performClick();
        // The share tap's started intent is fed to a real WebViewActivity, so the assertion checks
        // the URL the page actually loads, whose uid matches the id copied to the clipboard below.
        Intent page = shadowOf(host.get()).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("http://www.market.example/public/webshare/?uid=2",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // Built without an intent; the clip holds "2", the id of the account logged in by
        // showMeTab.
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        qr.findViewById(R.id.clipboard_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) qr.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareBeforeTheProfileArrivesAndLeavingBeforeItDoNotCrash() throws Exception {
        logIn("13800000001");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Account2Fragment me = new Account2Fragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        // Clicked straight after commitNow, with no wait, so the tap happens before the profile is
        // bound.
        me.getView().findViewById(R.id.share_lay).performClick();
        // Destroyed and nulled here so closeMeTab skips it, then a one-second wall-clock wait lets
        // any late response arrive against the destroyed fragment; the test passes if nothing
        // throws.
        host.destroy();
        host = null;
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void notificationsListAndOpenTheirLinks() throws Exception {
        AlertsActivety alerts = Robolectric.buildActivity(AlertsActivety.class).setup().get();
        RecyclerView list = alerts.findViewById(R.id.recycler_view);
        // Two notifications plus one extra item; since position 1 shows the first notification,
        // the extra item sits at position 0, unlike the dashboard strip where the same
        // notification is at 0.
        waitFor(() -> list.getAdapter().getItemCount() == 2 + 1);
        layOut(list);
        assertEquals("Dried mango on sale", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.ad_txt));
        // Position 2 is the second notification; its tap starts WebViewActivity with the link
        // passed in the URL extra.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent page = shadowOf(alerts).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.market.example/news/1", page.getStringExtra("URL"));
    }
}
