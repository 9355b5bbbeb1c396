/*
 * Exercises ProductDetailActivity in three cases. The product's details show before its reviews.
 * The image strip is sized while the review request is still held back. A failed load closes the
 * screen with a toast. Unlike the helper in LikeProductTest, this open does not wait, so each test
 * waits for the text it needs.
 */
package com.obvalor.shop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w360dp-h2000dp")
public class ProductDetailTest extends AppTestCase {

    private ProductDetailActivity open(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.PRODUCT_ID, id);
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheProductThenItsReviews() throws Exception {
        startApp();
        ProductDetailActivity screen = open(1L);
        View root = screen.getWindow().getDecorView();
        waitFor(() -> Screens.withText(root, "Dried mango") != null);
        assertNotNull(Screens.withText(root, "500 g bag"));
        // Reviews stay hidden until the review tab is opened, so the review text is absent at
        // first.
        assertNull(Screens.withText(root, "Sweet and soft."));

        root.findViewById(R.id.review_menu_lay).performClick();

        waitFor(() -> Screens.withText(root, "Sweet and soft.") != null);
        // The reviewer's name shows alongside the text.
        assertNotNull(Screens.withText(root, "Li Wei"));
    }

    @Test
    public void showsTheImagesBeforeTheReviewsArrive() throws Exception {
        startApp();
        // The reviews' reply waits, so the header stays as its first bind made it.
        CountDownLatch reviews = new CountDownLatch(1);
        // The route holds the review reply on the latch for up to ten seconds and then answers
        // with an empty page. This keeps the screen in its state from before any reviews arrive.
        server.route("POST", "/api/comment/item", c -> {
            reviews.await(10, TimeUnit.SECONDS);
            c.ok(c.page(new ArrayList<JsonObject>(), "data"));
        });
        View root = open(1L).getWindow().getDecorView();
        waitFor(() -> Screens.withText(root, "Dried mango") != null);

        ViewGroup images = root.findViewById(R.id.image_lay);
        // The first image must span the strip's full width, as laid out by the first bind.
        assertEquals(images.getWidth(), images.getChildAt(0).getWidth());
        // Releasing the latch lets the held request finish instead of waiting out its ten seconds.
        reviews.countDown();
    }

    @Test
    public void closesWhenTheProductCannotBeLoaded() throws Exception {
        startApp();
        // The seed has no product 99, so its detail request fails.
        ProductDetailActivity screen = open(99L);

        // The screen finishing shows that it closed itself on the failure, and the toast carries
        // the fail string.
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.fail), ShadowToast.getTextOfLatestToast());
    }
}
