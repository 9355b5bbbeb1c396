/*
 * Drives the home feed and the main screen's banner against the test server, and checks what they
 * show and which product a tap opens. Each test starts the app, then either hosts HomeFragment in
 * a plain activity or uses the activity that startApp returns. It waits for seeded content to
 * appear and clicks it. It then reads the next started intent from the Robolectric shadow, so the
 * target activity and product id can be checked without running that activity.
 */
package com.obvalor.shop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The tall screen gives the feed room to lay out rows far down the list, such as the mango's last
 * row.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class HomeFeedTest extends AppTestCase {

    @Test
    public void feedShowsCategoriesAndProductsAndOpensAProduct() throws Exception {
        startApp();
        // Three products on sale: the oldest, the mango, sits alone on the last row.
        server.state().row("products", 4).addProperty("status", 0);

        FragmentActivity host = Screens.host(new HomeFragment());
        View feed = host.getWindow().getDecorView();
        // A product name and a category label must both show, so that both kinds of feed content
        // are present before the click.
        waitFor(() -> Screens.withText(feed, "Dried mango") != null && Screens.withText(feed, "服装") != null);

        ((View) Screens.withText(feed, "Dried mango").getParent()).performClick();

        // The row, the text's parent, is clicked rather than the text itself. The intent it starts
        // is only recorded, not run.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // Product 1 is the mango, as ProductDetailTest also shows. getLongExtra falls back to 0,
        // so a missing id fails here.
        assertEquals(1L, next.getLongExtra("product_id", 0));
    }

    @Test
    public void feedShowsTheLiveVideos() throws Exception {
        startApp();
        FragmentActivity host = Screens.host(new HomeFragment());
        View feed = host.getWindow().getDecorView();

        waitFor(() -> Screens.withText(feed, "Mango tasting") != null);
        assertNotNull(Screens.withText(feed, "New shirts"));
    }

    @Test
    public void theMainScreensBannerShowsItsPictureAndOpensItsLink() throws Exception {
        Activity screen = startApp();
        // The banner's pager is the strip's first child; its page shows the promotion's picture.
        ViewPager pager = (ViewPager) ((ViewGroup) screen.findViewById(R.id.banner)).getChildAt(0);
        // The pager holds exactly one page once loaded. A non-null drawable shows the picture has
        // been set before the page is clicked.
        waitFor(() -> pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);

        pager.getChildAt(0).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // The seeded banner links to product 3.
        assertEquals(3L, next.getLongExtra("product_id", 0));
    }
}
