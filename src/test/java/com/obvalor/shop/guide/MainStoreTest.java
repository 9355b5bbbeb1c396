package com.obvalor.shop.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.cart.Ui;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Job 35: a store's main page shows its best sellers and products, filtered by category. */
@Config(qualifiers = "h1200dp")
public class MainStoreTest extends AppTestCase {

    @Test
    public void mainPageFiltersProductsByCategory() throws Exception {
        Ui.picture(server, 1);
        Ui.picture(server, 2);
        Intent intent = new Intent().putExtra(MainStoreDetailActivity.STORE_ID, 1L);
        View screen = Robolectric.buildActivity(MainStoreDetailActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        waitFor(() -> Ui.text(screen, "Best sellers") != null && Ui.text(screen, "Cotton T-shirt") != null);
        assertNotNull(Ui.text(screen, "Zhang's Corner"));

        screen.findViewById(R.id.btn_store_type).performClick();
        View panel = screen.findViewById(R.id.store_category_lay);
        assertEquals(View.VISIBLE, panel.getVisibility());
        Ui.text(panel, "零食").performClick();
        waitFor(() -> Ui.text(screen, "Cotton T-shirt") == null);
        assertNotNull(Ui.text(screen, "Dried mango"));
    }
}
