/*
 * Follows a category from the home feed into ProductClassActivity and checks that the list holds
 * that category's products only. The intent the home screen would start is captured from its
 * shadow and used to build the category screen, so the extras arrive exactly as the app set them.
 */
package com.obvalor.shop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obvalor.shop.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h2000dp")
public class ProductClassTest extends AppTestCase {

    @Test
    public void categoryMenuListsThatCategorysProducts() throws Exception {
        startApp();
        FragmentActivity home = Screens.host(new HomeFragment());
        waitFor(() -> Screens.withText(home.getWindow().getDecorView(), "食品") != null);
        ((View) Screens.withText(home.getWindow().getDecorView(), "食品").getParent()).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductClassActivity.class.getName(), intent.getComponent().getClassName());

        ProductClassActivity screen = Robolectric.buildActivity(ProductClassActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        // The bag text belongs to the mango, a product of this category. The other text must be
        // absent because it does not belong to this category.
        waitFor(() -> Screens.withText(root, "500 g bag") != null);
        assertNull(Screens.withText(root, "64 GB, black"));
        // The category's own name also shows on the new screen.
        assertNotNull(Screens.withText(root, "食品"));
    }
}
