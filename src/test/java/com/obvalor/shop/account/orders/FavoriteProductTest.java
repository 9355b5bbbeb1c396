/*
 * Opens the favourite-products screen as the first seeded user, waits for the seeded favourite,
 * then checks both the tap that opens it and a refresh made while offline. The product has no
 * photo, so the row must draw without one.
 */
package com.obvalor.shop.account.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.obvalor.shop.R;
import com.obvalor.shop.account.FavoriteProductActivity;
import com.obvalor.shop.home.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My favourite products (the seeded one has no photo); a row opens the product. */
public class FavoriteProductTest extends OrdersTestCase {

    @Test
    public void listsFavouriteWithoutPhotoAndOpensIt() throws Exception {
        logIn("13800000001");
        // Logged in first, so the favourites request is made for this user.
        FavoriteProductActivity activity = Robolectric.buildActivity(FavoriteProductActivity.class).setup().get();
        waitFor(() -> find(activity.getWindow().getDecorView(), "Android phone") != null);

        row(find(activity.getWindow().getDecorView(), "Android phone")).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // The favourite shown as Android phone is product 3; 0 is the fallback and would fail the
        // check.
        assertEquals(3L, next.getLongExtra("product_id", 0));
    }

    @Test
    public void failedRefreshKeepsTheListShown() throws Exception {
        logIn("13800000001");
        FavoriteProductActivity activity = Robolectric.buildActivity(FavoriteProductActivity.class).setup().get();
        waitFor(() -> find(activity.getWindow().getDecorView(), "Android phone") != null);

        // A pull to refresh while the connection is lost.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        XRecyclerView list = activity.findViewById(R.id.recycler_view);
        // refresh() starts the pull-to-refresh load, which has no connection to use.
        list.refresh();
        // Checked at once, with no wait: a refresh that fails must not hide the list or clear the
        // rows already shown.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertNotNull(find(activity.getWindow().getDecorView(), "Android phone"));
    }
}
