/*
 * Opens the buyer's order list straight on tab 3 through the TAP extra and checks which orders
 * that tab shows. A second case clears a product's photos to check that its order is still listed.
 */
package com.obvalor.shop.account.orders;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.obvalor.shop.R;
import com.obvalor.shop.account.BuyOrderList2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The buyer's orders, tab by tab. */
public class BuyOrderListTest extends OrdersTestCase {

    @Test
    public void waitReceiptTabListsTheShippedOrderOnly() throws Exception {
        logIn("13800000001");
        // Photos for both products, so the only thing that can keep Cotton T-shirt off this tab is
        // the tab itself.
        giveImages(1, 2);
        final View page = waitReceiptTab();

        waitFor(() -> find(page, "Dried mango") != null);
        // Checked only once Dried mango has appeared, so the list has finished loading and Cotton
        // T-shirt is truly absent, not just late.
        assertNull(find(page, "Cotton T-shirt"));
    }

    @Test
    public void anOrderOfAProductWithoutPhotosIsListed() throws Exception {
        logIn("13800000001");
        // JsonObject.add replaces any existing "images" value, so product 1 ends up with zero
        // photos.
        server.state().row("products", 1).add("images", new JsonArray());
        final View page = waitReceiptTab();

        waitFor(() -> find(page, "Dried mango") != null);
    }

    /** The list opened on its wait-receipt tab (index 3); returns that tab's page. */
    private View waitReceiptTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyOrderList2Activity.class)
                .putExtra(BuyOrderList2Activity.TAP, 3);
        // The tab index passed in TAP must match the ":3" in the fragment tag below, or the lookup
        // finds no fragment.
        BuyOrderList2Activity activity = Robolectric.buildActivity(BuyOrderList2Activity.class, intent).setup().get();
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":3").getView();
    }
}
