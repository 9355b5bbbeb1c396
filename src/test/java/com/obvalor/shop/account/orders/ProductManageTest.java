/*
 * The store owner takes Dried mango off the shelf from the product list, and the test waits for
 * its active flag on the server to turn off.
 */
package com.obvalor.shop.account.orders;

import com.obvalor.shop.R;
import com.obvalor.shop.account.ProductManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My products; taking one off the shelf. */
public class ProductManageTest extends OrdersTestCase {

    @Test
    public void takesAProductOffTheShelf() throws Exception {
        logIn("13800000002");
        giveImages(1, 2);
        ProductManageActivity activity = Robolectric.buildActivity(ProductManageActivity.class).setup().get();
        waitFor(() -> find(activity.getWindow().getDecorView(), "Dried mango") != null);

        // up_down_img1 is the shelf toggle inside the product's row.
        row(find(activity.getWindow().getDecorView(), "Dried mango")).findViewById(R.id.up_down_img1).performClick();
        // Off the shelf shows as active 0 on product 1.
        waitFor(() -> server.state().row("products", 1).get("active").getAsInt() == 0);
    }
}
