/*
 * Opens store 1's main page as user 1, after giving products 1 and 2 pictures, and waits for the
 * best-seller header and the T-shirt. The category button shows a panel, and choosing 零食 must
 * remove the T-shirt and keep the dried mango. The customer button must start a chat intent with
 * room_id 1, and that chat screen must show the owner's name and greeting.
 */
package com.obvalor.shop.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.cart.Ui;
import com.obvalor.shop.social.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** A store's main page shows its best sellers and products, filtered by category; its owner is a tap away. */
@Config(qualifiers = "h1200dp")
public class MainStoreTest extends AppTestCase {

    @Test
    public void mainPageFiltersProductsByCategoryAndChatsWithTheOwner() throws Exception {
        startApp();
        logIn("13800000001");
        // Ui.picture adds an images array to each product row, as listed products have.
        Ui.picture(server, 1);
        Ui.picture(server, 2);
        Intent intent = new Intent().putExtra(MainStoreDetailActivity.STORE_ID, 1L);
        MainStoreDetailActivity activity = Robolectric.buildActivity(MainStoreDetailActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> Ui.text(screen, "Best sellers") != null && Ui.text(screen, "Cotton T-shirt") != null);
        assertNotNull(Ui.text(screen, "Zhang's Corner"));

        screen.findViewById(R.id.btn_store_type).performClick();
        View panel = screen.findViewById(R.id.store_category_lay);
        // The panel is checked right after the click with no wait, so it must become visible at
        // once.
        assertEquals(View.VISIBLE, panel.getVisibility());
        Ui.text(panel, "零食").performClick();
        waitFor(() -> Ui.text(screen, "Cotton T-shirt") == null);
        assertNotNull(Ui.text(screen, "Dried mango"));

        screen.findViewById(R.id.btn_store_customer).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can take it
        // on the next line.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(1L, chat.getLongExtra("room_id", 0));
        // The chat screen is built from the store page's intent exactly as started.
        View room = Robolectric.buildActivity(ChatActivity.class, chat).setup().get().getWindow().getDecorView();
        waitFor(() -> Ui.text(room, "Zhang Min") != null && Ui.text(room, "Hello, how can I help?") != null);
    }
}
