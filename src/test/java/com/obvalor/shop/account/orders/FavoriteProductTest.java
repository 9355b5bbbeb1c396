package com.obvalor.shop.account.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvalor.shop.account.FavoriteProductActivity;
import com.obvalor.shop.home.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** #76: my favourite products (the seeded one has no photo); a row opens the product. */
public class FavoriteProductTest extends OrdersTestCase {

    @Test
    public void listsFavouriteWithoutPhotoAndOpensIt() throws Exception {
        logIn("13800000001");
        FavoriteProductActivity activity = Robolectric.buildActivity(FavoriteProductActivity.class).setup().get();
        waitFor(() -> find(activity.getWindow().getDecorView(), "Android phone") != null);

        row(find(activity.getWindow().getDecorView(), "Android phone")).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3L, next.getLongExtra("product_id", 0));
    }
}
