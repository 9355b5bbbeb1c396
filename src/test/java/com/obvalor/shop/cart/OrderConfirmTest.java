/*
 * Opens order confirmation for two cart rows and checks three payment outcomes. confirm seeds the
 * rows, builds their CartModels from the server's own product JSON, passes a price of 53.5 with
 * IS_DIRECT false, and waits for the list. One test picks a contact through the contact list and
 * pays with points, one pays with Alipay, and one taps pay with no contact. Each test calls
 * startApp() before logIn.
 */
package com.obvalor.shop.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.cart.model.CartModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.server.StoreRoutes;
import com.obvalor.shop.server.User;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The cart's rows are ordered for a picked contact and paid with points. */
@Config(qualifiers = "h1200dp")
public class OrderConfirmTest extends AppTestCase {

    /**
     * Returns the confirmation activity once its item list shows; callers then work with its decor
     * view.
     */
    private Activity confirm(User buyer) throws Exception {
        Ui.cart(server, 1, 1, 1, 2);
        Ui.cart(server, 2, 1, 4, 1);
        ArrayList<CartModel> items = new ArrayList<>();
        // Each array is {cart id, product id, count}, matching the two Ui.cart seeds above, so the
        // models name the same rows the server holds.
        for (long[] row : new long[][] {{1, 1, 2}, {2, 4, 1}}) {
            ProductModel product = ProductModel.parseJSON(new JSONObject(StoreRoutes.productJson(
                    server.state(), server.state().row("products", row[1]), buyer).toString()));
            items.add(new CartModel(row[0], row[1], (int) row[2], product, true));
        }
        // 53.5 is the total passed for both rows together. IS_DIRECT false marks them as cart
        // rows, which the points test expects to be removed after ordering.
        Intent intent = new Intent().putExtra("PRICE", 53.5).putParcelableArrayListExtra("ITEMS", items)
                .putExtra("IS_DIRECT", false);
        Activity activity = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        waitFor(() -> Ui.text(activity.getWindow().getDecorView(), "Phone case") != null);
        return activity;
    }

    @Test
    public void pickedContactAndPointsPayTheCartRows() throws Exception {
        startApp();
        User buyer = logIn("13800000001");
        Ui.contact(server, 1, 1, "Li Office", false);
        Activity activity = confirm(buyer);
        View screen = activity.getWindow().getDecorView();

        screen.findViewById(R.id.contact_lay).performClick();
        // Tapping the contact area starts the contact list in pick mode, with EXTRA_TYPE true.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertTrue(pick.getBooleanExtra(ContactListActivity.EXTRA_TYPE, false));
        // The picker is built from that intent and one of its rows is tapped. The chosen name must
        // then show on the confirmation screen without any wait.
        View list = Robolectric.buildActivity(ContactListActivity.class, pick).setup().get().getWindow().getDecorView();
        waitFor(() -> Ui.text(list, "Li Office") != null);
        ((View) Ui.text(list, "Li Office").getParent()).performClick();
        assertEquals("Li Office", ((TextView) screen.findViewById(R.id.contact_name_txt)).getText().toString());

        // The seed already holds orders of this user: the new ones come after them.
        int seeded = server.state().table("orders").size();
        // point_pay_lay selects points, so the new orders must carry currency 2.
        screen.findViewById(R.id.point_pay_lay).performClick();
        screen.findViewById(R.id.pay_txt).performClick();
        waitFor(() -> Ui.dialogTitle().equals("Success"));
        // One order is made per cart row, so two are added.
        assertEquals(seeded + 2, server.state().table("orders").size());
        for (int i = seeded; i < seeded + 2; i++) {
            assertEquals(2, server.state().table("orders").get(i).get("currency").getAsInt());
            assertEquals("Li Office", server.state().table("orders").get(i).get("user_name").getAsString());
        }
        // Ordered cart rows are removed from the server.
        assertTrue(server.state().table("carts").isEmpty());
        // Points fall by the price over 7: 53.5 / 7 ≈ 7.642857, leaving about 192.357 of 200.
        assertEquals(200 - 53.5 / 7, buyer.point, 0.001);
    }

    @Test
    public void alipayGetsThePayInfoOfTheNewOrder() throws Exception {
        startApp();
        // The seeded contact is the default here, so no picking is needed.
        Ui.contact(server, 1, 1, "Li Office", true);
        View screen = confirm(logIn("13800000001")).getWindow().getDecorView();
        screen.findViewById(R.id.alipay_lay).performClick();
        screen.findViewById(R.id.pay_txt).performClick();
        // The order reaches the payment step, which ends in a Fail dialog.
        waitFor(() -> Ui.dialogTitle().equals("Fail"));
        // The Alipay stand-in answers every payment cancelled (6001).
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The message is also passed as the assertion's text, so a failure shows what came back.
        assertTrue(message.getText().toString(), message.getText().toString().contains("6001"));
    }

    @Test
    public void anOrderWithoutAContactIsNotSent() throws Exception {
        startApp();
        // No contact is seeded, so none is preselected.
        View screen = confirm(logIn("13800000001")).getWindow().getDecorView();
        int seeded = server.state().table("orders").size();
        screen.findViewById(R.id.pay_txt).performClick();
        // The refusal is checked at once, with no wait, so it must appear before any request is
        // made.
        assertEquals("Fail", Ui.dialogTitle());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Select contact", message.getText().toString());
        // Ui.settle lets pending work finish, so an order sent late would still show up in the
        // count.
        Ui.settle();
        assertEquals(seeded, server.state().table("orders").size());
    }
}
