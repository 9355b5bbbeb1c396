/*
 * Lists the stores the first seeded user follows and checks that tapping a row starts the store
 * screen with that store's id.
 */
package com.obvalor.shop.account.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvalor.shop.account.FavoriteStoresActivity;
import com.obvalor.shop.guide.StoreDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The stores I follow; a row opens the store. */
public class FavoriteStoresTest extends OrdersTestCase {

    @Test
    public void listsFollowedStoreAndOpensIt() throws Exception {
        logIn("13800000001");
        FavoriteStoresActivity activity = Robolectric.buildActivity(FavoriteStoresActivity.class).setup().get();
        // Waits for the list to load before looking for the row.
        waitFor(() -> find(activity.getWindow().getDecorView(), "Wang's Phones") != null);

        row(find(activity.getWindow().getDecorView(), "Wang's Phones")).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), next.getComponent().getClassName());
        // Wang's Phones is store 2; the default of 0 would fail the check.
        assertEquals(2L, next.getLongExtra("store_id", 0));
    }
}
