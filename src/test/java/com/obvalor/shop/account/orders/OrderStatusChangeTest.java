/*
 * The store owner opens order 2 as the seller, ticks delivery, types a tracking number and
 * submits. The test then reads the change back from the server's order row.
 */
package com.obvalor.shop.account.orders;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvalor.shop.R;
import com.obvalor.shop.account.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The seller ships an order with a tracking number. */
public class OrderStatusChangeTest extends OrdersTestCase {

    @Test
    public void sellerShipsWithTrackingNumber() throws Exception {
        logIn("13800000002");
        giveImages(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra(OrderDetailActivity.ORDER_ID, 2L)
                .putExtra(OrderDetailActivity.FROM, OrderDetailActivity.ORDER_MANAGE);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TextView product = activity.findViewById(R.id.product_name);
        waitFor(() -> "Cotton T-shirt".equals(product.getText().toString()));

        // The delivery box is ticked before the tracking number is typed.
        activity.findViewById(R.id.delivery_check).performClick();
        ((EditText) activity.findViewById(R.id.delivery_edit)).setText("YT2002");
        activity.findViewById(R.id.change_txt).performClick();

        // This row object is kept and read again on each check, so the test relies on the update
        // landing in this same object.
        JsonObject order = server.state().row("orders", 2);
        // Shipping sets order 2's status to 3.
        waitFor(() -> order.get("status").getAsInt() == 3);
        // The tracking number is stored as delivery.receipt on the order.
        assertEquals("YT2002", order.getAsJsonObject("delivery").get("receipt").getAsString());
    }
}
