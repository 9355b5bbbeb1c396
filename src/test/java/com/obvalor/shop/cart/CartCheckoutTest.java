/*
 * Seeds two cart rows, opens the cart tab of BuyOrderList2Activity, ticks the Dried mango row and
 * taps pay. The intent it would start must target OrderConfirmActivity and carry only that row,
 * its total of 50.0, and IS_DIRECT false, which marks the cart path rather than a direct buy. The
 * h1200dp qualifier gives the list a tall screen.
 */
package com.obvalor.shop.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.account.BuyOrderList2Activity;
import com.obvalor.shop.cart.model.CartModel;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Checking out hands the ticked cart rows and their total to the order confirmation. */
@Config(qualifiers = "h1200dp")
public class CartCheckoutTest extends AppTestCase {

    @Test
    public void checkoutOpensTheConfirmationWithTheTickedRows() throws Exception {
        logIn("13800000001");
        Ui.cart(server, 1, 1, 1, 2);
        Ui.cart(server, 2, 1, 4, 1);
        Intent open = new Intent().putExtra(BuyOrderList2Activity.TAP, 1);
        Activity activity = Robolectric.buildActivity(BuyOrderList2Activity.class, open).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Phone case belongs to the second seeded row, so its text appearing means the list has
        // loaded.
        waitFor(() -> Ui.text(screen, "Phone case") != null);

        Ui.inRow(screen, "Dried mango", R.id.item_check).performClick();
        screen.findViewById(R.id.pay_txt).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        // 50.0 is the ticked row's total; the unticked Phone case row adds nothing.
        assertEquals(50.0, next.getDoubleExtra("PRICE", 0), 0.001);
        assertFalse(next.getBooleanExtra("IS_DIRECT", true));
        ArrayList<CartModel> items = next.getParcelableArrayListExtra("ITEMS");
        assertEquals(1, items.size());
        // Id 1 is the first seeded cart row, the Dried mango one.
        assertEquals(1, items.get(0).getId());
    }
}
