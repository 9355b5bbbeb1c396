package com.obvalor.shop.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.obvalor.shop.AppTestCase;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h2000dp")
public class HomeFeedTest extends AppTestCase {

    @Test
    public void feedShowsCategoriesAndProductsAndOpensAProduct() throws Exception {
        FragmentActivity host = Screens.host(new HomeFragment());
        waitFor(() -> Screens.withText(host.getWindow().getDecorView(), "Dried mango") != null
                && Screens.withText(host.getWindow().getDecorView(), "服装") != null);

        // The newest products come first, two to a row: the mango is on the second row's right.
        ((android.view.View) Screens.withText(host.getWindow().getDecorView(), "Dried mango")
                .getParent()).performClick();

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("product_id", 0));
    }
}
