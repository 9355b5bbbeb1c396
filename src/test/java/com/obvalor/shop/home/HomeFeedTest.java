package com.obvalor.shop.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obvalor.shop.AppTestCase;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h2000dp")
public class HomeFeedTest extends AppTestCase {

    @Test
    public void feedShowsCategoriesAndProductsAndOpensAProduct() throws Exception {
        startApp();
        // Three products on sale: the oldest, the mango, sits alone on the last row.
        server.state().row("products", 4).addProperty("status", 0);

        FragmentActivity host = Screens.host(new HomeFragment());
        View feed = host.getWindow().getDecorView();
        waitFor(() -> Screens.withText(feed, "Dried mango") != null && Screens.withText(feed, "服装") != null);

        ((View) Screens.withText(feed, "Dried mango").getParent()).performClick();

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("product_id", 0));
    }
}
