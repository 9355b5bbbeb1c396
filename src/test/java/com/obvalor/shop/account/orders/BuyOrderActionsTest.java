/*
 * Drives the buyer's order list on its first tab: confirming receipt of one order and cancelling
 * another, then checking each effect in the fake server's rows. Products 1 and 2 get a photo
 * first, so both order rows can show one.
 */
package com.obvalor.shop.account.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.obvalor.shop.R;
import com.obvalor.shop.account.BuyOrderList2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Confirming receipt of, and cancelling, an order from the buyer's list. */
public class BuyOrderActionsTest extends OrdersTestCase {

    @Test
    public void confirmCompletesAndCancelRemoves() throws Exception {
        logIn("13800000001");
        giveImages(1, 2);
        // setup() takes the activity through create, start and resume, so the pager has built its
        // first page before the lookup.
        BuyOrderList2Activity activity = Robolectric.buildActivity(BuyOrderList2Activity.class).setup().get();
        // The FragmentPagerAdapter tag ends in the page index, so ":0" selects the first tab's
        // fragment.
        final View page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":0").getView();
        waitFor(() -> find(page, "Dried mango") != null && find(page, "Cotton T-shirt") != null);

        row(find(page, "Dried mango")).findViewById(R.id.confirm_txt).performClick();
        // Confirming keeps order 1 in the table and sets its status to 1.
        waitFor(() -> server.state().row("orders", 1).get("status").getAsInt() == 1);

        waitFor(() -> find(page, "Cotton T-shirt") != null);
        // The row is looked up again here rather than kept from before the confirm.
        row(find(page, "Cotton T-shirt")).findViewById(R.id.cancel_txt).performClick();
        waitFor(() -> server.state().row("orders", 2) == null);
        waitFor(() -> find(page, "Cotton T-shirt") == null);
        // Of the two orders, only order 1 remains.
        assertEquals(1, server.state().table("orders").size());
    }
}
