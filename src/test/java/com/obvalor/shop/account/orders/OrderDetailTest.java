/*
 * Opens order 1 as its buyer through openBuyersOrder, which logs in, gives the product a photo and
 * waits for the details to load. One case reads the status, store, tracking number and action
 * labels. The other taps the action once offline and again online, and checks that the second tap
 * still sets the order's status on the server.
 */
package com.obvalor.shop.account.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.account.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** An order's details, as its buyer sees them. */
public class OrderDetailTest extends OrdersTestCase {

    @Test
    public void buyerSeesTheShippedOrder() throws Exception {
        OrderDetailActivity activity = openBuyersOrder();
        // These are the labels for order 1 as seeded: its status, its store, tracking number
        // SF1001, and the action the next test taps.
        assertEquals("已发货", ((TextView) activity.findViewById(R.id.delivery_status)).getText().toString());
        assertEquals("Zhang's Corner", ((TextView) activity.findViewById(R.id.store_name_txt)).getText().toString());
        assertEquals("SF1001", ((TextView) activity.findViewById(R.id.delivery_edit)).getText().toString());
        assertEquals("确认收货", ((TextView) activity.findViewById(R.id.change_txt)).getText().toString());
    }

    @Test
    public void buyerConfirmsReceiptAgainAfterAFailedTry() throws Exception {
        OrderDetailActivity activity = openBuyersOrder();

        // The first tap is made while the connection is lost; the second, once it is back.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored after the offline tap.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network info reads as offline, so the first tap cannot reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.change_txt).performClick();
        shadowOf(cm).setActiveNetworkInfo(online);
        // A first tap that failed must not leave the button unusable; this second tap has to reach
        // the server.
        activity.findViewById(R.id.change_txt).performClick();
        // Status 1 on order 1 is the same result the confirm tap gives in the buyer's order list.
        waitFor(() -> server.state().row("orders", 1).get("status").getAsInt() == 1);
    }

    /** The buyer opens order 1, and its product has arrived. */
    private OrderDetailActivity openBuyersOrder() throws Exception {
        logIn("13800000001");
        giveImages(1);
        // FROM set to ORDER_BUY opens the screen as the buyer of order 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra(OrderDetailActivity.ORDER_ID, 1L)
                .putExtra(OrderDetailActivity.FROM, OrderDetailActivity.ORDER_BUY);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TextView product = activity.findViewById(R.id.product_name);
        // Returns only after the product name shows, so callers work on a loaded screen.
        waitFor(() -> "Dried mango".equals(product.getText().toString()));
        return activity;
    }
}
