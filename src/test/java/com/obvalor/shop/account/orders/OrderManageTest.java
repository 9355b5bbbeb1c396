/*
 * Opens the seller's order list as the store owner and checks that tapping an order's product area
 * starts the details screen for that order, opened as the seller.
 */
package com.obvalor.shop.account.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obvalor.shop.R;
import com.obvalor.shop.account.OrderDetailActivity;
import com.obvalor.shop.account.OrderManage2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The seller's orders; a row opens its details. */
public class OrderManageTest extends OrdersTestCase {

    @Test
    public void sellerListsStoreOrdersAndOpensOne() throws Exception {
        logIn("13800000002");
        giveImages(1, 2);
        OrderManage2Activity activity = Robolectric.buildActivity(OrderManage2Activity.class).setup().get();
        // ":0" selects the first tab's fragment from the pager.
        final View page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":0").getView();
        waitFor(() -> find(page, "Dried mango") != null && find(page, "Cotton T-shirt") != null);

        // The tap goes to product_lay inside the row, the area this test expects to open the
        // details.
        row(find(page, "Cotton T-shirt")).findViewById(R.id.product_lay).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extras are read by literal names, so this passes only while
        // OrderDetailActivity.ORDER_ID and FROM equal "ORDER_ID" and "FROM".
        assertEquals(2L, next.getLongExtra("ORDER_ID", 0));
        // ORDER_MANAGE opens the details as the seller rather than the buyer.
        assertEquals("ORDER_MANAGE", next.getStringExtra("FROM"));
    }
}
