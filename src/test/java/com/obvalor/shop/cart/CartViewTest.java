package com.obvalor.shop.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.account.BuyOrderList2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The cart tab lists the π products by store; ticking a store selects its items. */
public class CartViewTest extends AppTestCase {

    @Test
    @Config(qualifiers = "h1200dp")
    public void cartListsItemsByStoreAndTotalsTheSelection() throws Exception {
        logIn("13800000001");
        Ui.cart(server, 1, 1, 1, 2);
        Ui.cart(server, 2, 1, 3, 1);
        Ui.cart(server, 3, 1, 2, 1);
        Intent intent = new Intent().putExtra(BuyOrderList2Activity.TAP, 1);
        BuyOrderList2Activity activity = Robolectric.buildActivity(BuyOrderList2Activity.class, intent).setup().get();
        // The pager keeps the order lists beside the cart tab laid out too, and they show the
        // user's orders (a ¥ T-shirt among the seeded ones): look at the cart page alone.
        waitFor(() -> cartPage(activity) != null && Ui.text(cartPage(activity), "Android phone") != null);
        View screen = cartPage(activity);
        assertNotNull(Ui.text(screen, "Zhang's Corner"));
        assertNotNull(Ui.text(screen, "Wang's Phones"));
        assertNull(Ui.text(screen, "Cotton T-shirt"));

        Ui.inRow(screen, "Zhang's Corner", R.id.header_check).performClick();
        assertEquals("结算(2)", ((android.widget.TextView) screen.findViewById(R.id.pay_txt)).getText().toString());
        assertEquals("π 7.14", ((android.widget.TextView) screen.findViewById(R.id.total_price_txt)).getText().toString());
    }

    /** The view of the cart tab's page, or null before the pager has made it. */
    private static View cartPage(BuyOrderList2Activity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CartFragment) {
                return fragment.getView();
            }
        }
        return null;
    }
}
