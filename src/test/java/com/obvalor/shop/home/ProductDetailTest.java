package com.obvalor.shop.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h2000dp")
public class ProductDetailTest extends AppTestCase {

    @Test
    public void showsTheProductThenItsReviews() throws Exception {
        startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.PRODUCT_ID, 1L);
        ProductDetailActivity screen = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> Screens.withText(root, "Dried mango") != null);
        assertNotNull(Screens.withText(root, "500 g bag"));
        assertNull(Screens.withText(root, "Sweet and soft."));

        root.findViewById(R.id.review_menu_lay).performClick();

        waitFor(() -> Screens.withText(root, "Sweet and soft.") != null);
        assertNotNull(Screens.withText(root, "Li Wei"));
    }
}
