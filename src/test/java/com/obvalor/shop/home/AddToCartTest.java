/*
 * Adds product 4 to the cart as user 1 from its detail page. Two plus taps from the starting 1
 * give 3, which must reach the server's first cart row together with the user and item ids.
 * Reopening the sheet must show 1 again.
 */
package com.obvalor.shop.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AddToCartTest extends AppTestCase {

    @Test
    public void chosenCountGoesIntoTheCart() throws Exception {
        startApp();
        logIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.PRODUCT_ID, 4L);
        ProductDetailActivity screen = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // The product must be loaded before the sheet is opened.
        waitFor(() -> Screens.withText(screen.getWindow().getDecorView(), "Phone case") != null);

        screen.findViewById(R.id.cart_txt).performClick();
        screen.findViewById(R.id.plus_img).performClick();
        screen.findViewById(R.id.plus_img).performClick();
        screen.findViewById(R.id.confirm_txt).performClick();

        // The add request finishes in the background, so the success toast is awaited before the
        // cart table is read.
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject cart = server.state().table("carts").get(0);
        assertEquals(1, cart.get("user_id").getAsLong());
        assertEquals(4, cart.get("item_id").getAsLong());
        assertEquals(3, cart.get("count").getAsLong());

        // The sheet opens again at 1, the count that a new add starts from.
        screen.findViewById(R.id.cart_txt).performClick();
        // The count field is an EditText, so its text is read after the sheet opens again.
        assertEquals("1", ((EditText) screen.findViewById(R.id.count_txt)).getText().toString());
    }
}
