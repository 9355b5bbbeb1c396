/*
 * Checks the favorite star on the product detail screen. Liking adds a row to the server's
 * favorites table, a logged-out tap only shows a toast, and unliking clears the heart's tint. The
 * open helper starts ProductDetailActivity with a product id and waits for its name text, so every
 * test begins with the detail loaded.
 */
package com.obvalor.shop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LikeProductTest extends AppTestCase {

    /**
     * Waits only for product 3's name text, so it serves only for that id, which every test here
     * uses.
     */
    private ProductDetailActivity open(long id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.PRODUCT_ID, id);
        ProductDetailActivity screen = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        waitFor(() -> Screens.withText(screen.getWindow().getDecorView(), "Android phone") != null);
        return screen;
    }

    @Test
    public void starLikesTheProduct() throws Exception {
        startApp();
        logIn("13800000002");
        ProductDetailActivity screen = open(3);
        // Counting first keeps the check valid whatever the seed already holds in the table.
        int before = server.state().table("favorites").size();

        screen.findViewById(R.id.tool_fav).performClick();

        TextView favTxt = screen.findViewById(R.id.tool_fav_txt);
        // The label changing to the favorited string marks the server's reply as handled on
        // screen.
        waitFor(() -> favTxt.getText().toString().equals(screen.getString(R.string.tool_favorited)));
        assertEquals(before + 1, server.state().table("favorites").size());
        // Index before is the end of the old list, so it holds the row the tap appended.
        JsonObject fav = server.state().table("favorites").get(before);
        // User 2 is the account logged in above, and item 3 is the opened product.
        assertEquals(2, fav.get("user_id").getAsLong());
        assertEquals(3, fav.get("item_id").getAsLong());
    }

    @Test
    public void loggedOutStarAsksForLogin() throws Exception {
        startApp();
        ProductDetailActivity screen = open(3);
        int before = server.state().table("favorites").size();

        screen.findViewById(R.id.tool_fav).performClick();

        // The toast is read right after the click with no wait, so the login prompt must appear at
        // once.
        assertEquals(screen.getString(R.string.first_login_please), ShadowToast.getTextOfLatestToast());
        // The pause gives any request that was sent time to reach the server before the unchanged
        // count is checked.
        Thread.sleep(200);
        assertEquals(before, server.state().table("favorites").size());
    }

    @Test
    public void unlikedProductShowsNoRedHeartOnTheNextTab() throws Exception {
        startApp();
        // The seed's user 1 likes product 3.
        logIn("13800000001");
        ProductDetailActivity screen = open(3);
        ImageView likeImg = screen.findViewById(R.id.like_img);
        // A colour filter on the heart marks product 3 as liked by user 1 before the tap.
        assertNotNull(likeImg.getColorFilter());

        screen.findViewById(R.id.tool_fav).performClick();
        TextView favTxt = screen.findViewById(R.id.tool_fav_txt);
        // The label returning to the plain favorite string shows the unlike went through.
        waitFor(() -> favTxt.getText().toString().equals(screen.getString(R.string.tool_favorite)));
        screen.findViewById(R.id.review_menu_lay).performClick();
        // Idling the main looper runs the tab switch's queued work before the heart is read again.
        // A null filter means it is no longer tinted.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(((ImageView) screen.findViewById(R.id.like_img)).getColorFilter());
    }
}
