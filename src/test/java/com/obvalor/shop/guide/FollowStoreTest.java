package com.obvalor.shop.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.cart.Ui;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The heart on a store's page follows the store, and a second tap unfollows it. */
public class FollowStoreTest extends AppTestCase {

    private int heart(View screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.fav_img)).getDrawable()).getCreatedFromResId();
    }

    /** How many times the user follows the store on the server. */
    private int follows(long user, long store) {
        int n = 0;
        for (JsonObject f : server.state().table("store_favorites")) {
            if (f.get("user_id").getAsLong() == user && f.get("store_id").getAsLong() == store) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void heartFollowsThenUnfollows() throws Exception {
        startApp();
        logIn("13800000001");
        // The seed has this user following Wang's Phones (store 2) already; Zhang's Corner
        // (store 1, not theirs) is one they don't follow yet.
        Intent intent = new Intent().putExtra(StoreDetailActivity.STORE_ID, 1L);
        View screen = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        waitFor(() -> Ui.text(screen, "Zhang's Corner") != null);
        assertEquals(R.drawable.ic_store_like, heart(screen));

        screen.findViewById(R.id.fav_img).performClick();
        waitFor(() -> heart(screen) == R.drawable.ic_store_like_fill);
        assertEquals(1, follows(1, 1));

        screen.findViewById(R.id.fav_img).performClick();
        waitFor(() -> heart(screen) == R.drawable.ic_store_like);
        assertEquals(0, follows(1, 1));
        assertEquals(1, follows(1, 2));
    }
}
