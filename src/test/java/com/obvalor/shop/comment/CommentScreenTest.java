/*
 * Opens the review screen for product 1 as user 3 and waits for a review and the count (1). It
 * then adds the product to the cart through the sheet, and one plus tap from the starting 1 gives
 * 2, which the server's first cart row must hold.
 */
package com.obvalor.shop.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.home.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CommentScreenTest extends AppTestCase {

    @Test
    public void showsReviewsAndAddsTheProductToTheCart() throws Exception {
        logIn("13800000003");
        // The screen is given the product twice: its id as a long extra and a JSON string with the
        // id and name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("product_id", 1L)
                .putExtra("product", "{\"id\":1,\"name\":\"Dried mango\"}");
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> Screens.withText(root, "Sweet and soft.") != null);
        assertNotNull(Screens.withText(root, "(1)"));

        screen.findViewById(R.id.cart_txt).performClick();
        screen.findViewById(R.id.plus_img).performClick();
        screen.findViewById(R.id.confirm_txt).performClick();

        // The request finishes in the background, so the success toast is awaited before server
        // state is read.
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject cart = server.state().table("carts").get(0);
        assertEquals(3, cart.get("user_id").getAsLong());
        assertEquals(2, cart.get("count").getAsLong());
    }
}
