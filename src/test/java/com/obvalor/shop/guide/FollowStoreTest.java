package com.obvalor.shop.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.cart.Ui;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 33: the heart on a store's page follows the store, and a second tap unfollows it. */
public class FollowStoreTest extends AppTestCase {

    private int heart(View screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.fav_img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void heartFollowsThenUnfollows() throws Exception {
        logIn("13800000001");
        Intent intent = new Intent().putExtra(StoreDetailActivity.STORE_ID, 2L);
        View screen = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        waitFor(() -> Ui.text(screen, "Wang's Phones") != null);
        assertEquals(R.drawable.ic_store_like, heart(screen));

        screen.findViewById(R.id.fav_img).performClick();
        waitFor(() -> heart(screen) == R.drawable.ic_store_like_fill);
        assertEquals(2, server.state().table("store_favorites").get(0).get("store_id").getAsInt());

        screen.findViewById(R.id.fav_img).performClick();
        waitFor(() -> heart(screen) == R.drawable.ic_store_like);
        assertEquals(0, server.state().table("store_favorites").size());
    }
}
