/*
 * Manages the store owner's live videos: one case shows a hidden replay again and checks its
 * active flag on the server, and the other fills the table past one page and scrolls to load the
 * rest.
 */
package com.obvalor.shop.account.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obvalor.shop.R;
import com.obvalor.shop.account.MyVideoManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** My live videos; showing a hidden replay again. */
public class MyVideoManageTest extends OrdersTestCase {

    @Test
    public void activatesAHiddenReplay() throws Exception {
        logIn("13800000002");
        MyVideoManageActivity activity = Robolectric.buildActivity(MyVideoManageActivity.class).setup().get();
        waitFor(() -> find(activity.getWindow().getDecorView(), "New shirts") != null
                && find(activity.getWindow().getDecorView(), "Mango tasting") != null);

        // The toggle sits inside the New shirts row, so the row is found first and the button
        // looked up within it.
        row(find(activity.getWindow().getDecorView(), "New shirts")).findViewById(R.id.up_down_img).performClick();
        // New shirts is live video 2; showing it again sets its active flag to 1.
        waitFor(() -> server.state().row("live_videos", 2).get("active").getAsInt() == 1);
    }

    @Test
    public void loadingMoreShowsTheNextPage() throws Exception {
        logIn("13800000002");
        // Ten copies of video 2 with ids 3 to 12, so the table holds 12 videos alongside the two
        // seeded ones.
        for (long id = 3; id <= 12; id++) {
            JsonObject video = server.state().row("live_videos", 2).deepCopy();
            video.addProperty("id", id);
            server.state().table("live_videos").add(video);
        }
        MyVideoManageActivity activity = Robolectric.buildActivity(MyVideoManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The test counts two adapter items that are not videos, so 10 here means the first page
        // holds 10 of the 12.
        waitFor(() -> list.getAdapter().getItemCount() - 2 == 10);

        // Advances the main looper clock by 20 ms so delayed work posted during the first load
        // runs before the scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // A scroll far past the end reaches the bottom of the list and asks for the next page.
        list.scrollBy(0, 100000);
        // Waits only for a change; the exact count is asserted next, so a wrong page size fails
        // instead of waiting.
        waitFor(() -> list.getAdapter().getItemCount() - 2 != 10);
        // 10 from the first page plus the remaining 2 gives all 12 videos.
        assertEquals(12, list.getAdapter().getItemCount() - 2);
    }
}
