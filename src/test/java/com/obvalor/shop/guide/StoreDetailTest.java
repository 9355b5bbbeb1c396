/*
 * Opens store 1's page without logging in and waits for a product. It checks the store's name and
 * address, then taps the Dried mango row and expects the product page to start with product_id 1.
 */
package com.obvalor.shop.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.cart.Ui;
import com.obvalor.shop.home.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** A store's page shows the store, then its products; a product opens its page. */
@Config(qualifiers = "h1200dp")
public class StoreDetailTest extends AppTestCase {

    @Test
    public void storePageListsItsProducts() throws Exception {
        startApp();
        Intent intent = new Intent().putExtra(StoreDetailActivity.STORE_ID, 1L);
        Activity activity = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Waiting on a product rather than on the store's name makes sure the list is loaded
        // before the row is looked up.
        waitFor(() -> Ui.text(screen, "Cotton T-shirt") != null);
        assertNotNull(Ui.text(screen, "Zhang's Corner"));
        assertNotNull(Ui.text(screen, "Tianhe Road 1, Guangzhou"));

        ((View) Ui.text(screen, "Dried mango").getParent()).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extra defaults to 0 when missing, so reading 1 shows the id was passed.
        assertEquals(1L, next.getLongExtra("product_id", 0));
    }
}
