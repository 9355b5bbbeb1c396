/*
 * Opens the after-sale list from the Me tab's after-sale row and checks that it shows the buyer's
 * orders, hides the empty notice, and opens an order's detail. The list screen is built from the
 * intent the fragment's tap started. The status area of the row holding a product opens
 * OrderDetailActivity with that order's id, 2, in the ORDER_ID extra.
 */
package com.obvalor.shop.account.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obvalor.shop.R;
import com.obvalor.shop.account.Account2Fragment;
import com.obvalor.shop.account.AfterSaleActivity;
import com.obvalor.shop.account.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The after-sale list, opened from the Me tab, lists the buyer's orders. */
public class AfterSaleTest extends OrdersTestCase {

    @Test
    public void listsMyOrdersAndOpensOne() throws Exception {
        logIn("13800000001");
        giveImages(1, 2);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Account2Fragment me = new Account2Fragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        me.getView().findViewById(R.id.after_sale_lay).performClick();
        AfterSaleActivity activity = Robolectric.buildActivity(AfterSaleActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View list = activity.findViewById(R.id.recycler_view);

        // Waits for a product name to appear; the empty notice must then be hidden.
        waitFor(() -> find(list, "Dried mango") != null);
        assertEquals(View.GONE, activity.findViewById(R.id.no_txt).getVisibility());
        // The tap goes to the status area of the row found by its product name.
        row(find(list, "Cotton T-shirt")).findViewById(R.id.status_lay).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2L, detail.getLongExtra("ORDER_ID", 0));
    }
}
