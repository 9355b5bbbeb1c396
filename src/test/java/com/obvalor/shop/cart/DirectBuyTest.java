/*
 * Builds the intent a buy-now sends to OrderConfirmActivity: two of product 1, a price of 50.0 and
 * IS_DIRECT true. The product model is parsed from the same JSON the server's routes produce for
 * this buyer. The screen preselects the default contact, and tapping pay must add one order for
 * two items to that contact and charge the π balance.
 */
package com.obvalor.shop.cart;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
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

/** Buying 2 of a product at once pays it in π to the default contact. */
@Config(qualifiers = "h1200dp")
public class DirectBuyTest extends AppTestCase {

    @Test
    public void buyNowCreatesAPiOrderForTheDefaultContact() throws Exception {
        startApp();
        User buyer = logIn("13800000001");
        Ui.picture(server, 1);
        Ui.contact(server, 1, 1, "Li Home", true);
        ProductModel product = ProductModel.parseJSON(new JSONObject(
                StoreRoutes.productJson(server.state(), server.state().row("products", 1), buyer).toString()));
        // The intent ProductDetailActivity builds for "buy now" with a quantity of 2.
        ArrayList<CartModel> items = new ArrayList<>();
        items.add(new CartModel(-1, 1, 2, product, false));
        Intent intent = new Intent().putExtra("PRICE", 50.0).putParcelableArrayListExtra("ITEMS", items)
                .putExtra("IS_DIRECT", true);
        View screen = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        // The test waits for both the default contact and the item list to be shown.
        waitFor(() -> Ui.text(screen, "Li Home") != null && Ui.text(screen, "Dried mango") != null);

        // The seed already holds orders of this user: the new one comes after them.
        int seeded = server.state().table("orders").size();
        screen.findViewById(R.id.pay_txt).performClick();
        waitFor(() -> Ui.dialogTitle().equals("Success"));
        assertEquals(seeded + 1, server.state().table("orders").size());
        // The new order sits at index seeded, just past the existing ones.
        JsonObject order = server.state().table("orders").get(seeded);
        assertEquals(2, order.get("count").getAsInt());
        assertEquals("Li Home", order.get("user_name").getAsString());
        // The charge is the price divided by 7: 50 / 7 ≈ 7.142857, so 500 falls to about 492.857.
        assertEquals(500 - 50 / 7.0, buyer.pai_balance, 0.001);
    }
}
