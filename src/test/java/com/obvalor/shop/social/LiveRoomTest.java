/*
 * Opens a live stream as a viewer. watch() hosts the Discover tab, switches to its live list, taps
 * a stream and builds WatchLiveActivity from the intent that tap started. The tests then check
 * what the room shows and, through video(), the server's row for live video 1.
 */
package com.obvalor.shop.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.obvalor.shop.R;
import com.obvalor.shop.server.ChatSocket;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Watch a live stream from the live tab, chat and send likes in its room. */
public class LiveRoomTest extends SocialTestCase {

    private WatchLiveActivity watch() throws Exception {
        final FragmentActivity feed = host(new SocialFragment());
        feed.findViewById(R.id.menu_txt4).performClick();
        waitFor(() -> texts(feed.findViewById(R.id.live_lay)).contains("Mango tasting"));
        RecyclerView list = feed.findViewById(R.id.live_recycler_view);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        return Robolectric.buildActivity(WatchLiveActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
    }

    private long video(String field) {
        synchronized (server.state()) {
            return server.state().row("live_videos", 1).get(field).getAsLong();
        }
    }

    @Test
    public void watchesAStreamOfAStore() throws Exception {
        startApp();
        logIn("13800000001");
        final WatchLiveActivity screen = watch();
        // The placeholder goes once the stream is shown, and by then the visit has been counted:
        // views is 1.
        waitFor(() -> screen.findViewById(R.id.placeholder_img).getVisibility() == View.GONE);
        assertEquals(1, video("views"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Zhang's Corner"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Mango tasting"));

        // The bag opens the store's products; fav_txt follows the store and then hides itself.
        screen.findViewById(R.id.bag_img).performClick();
        waitFor(() -> texts(screen.findViewById(R.id.product_recycler_view)).containsAll(
                Arrays.asList("Dried mango", "Cotton T-shirt")));
        screen.findViewById(R.id.fav_txt).performClick();
        waitFor(() -> screen.findViewById(R.id.fav_txt).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void chatsAndSendsLikesInTheRoom() throws Exception {
        startApp();
        logIn("13800000001");
        final WatchLiveActivity screen = watch();
        // The idle inside the wait lets the room's socket connect on the main looper; chatting
        // starts only once the server counts one client in the room.
        waitFor(() -> { idle(20); return ChatSocket.of(server).liveClients() == 1; });

        ((EditText) screen.findViewById(R.id.input_edit)).setText("Is it fresh?");
        screen.findViewById(R.id.send_txt).performClick();
        // The chat line shows the sender's name before the message.
        waitFor(() -> texts(screen.findViewById(R.id.chat_recycler_view)).contains("Li Wei: Is it fresh?"));

        screen.findViewById(R.id.like_img).performClick();
        // A like is counted in the video's count field.
        waitFor(() -> video("count") == 1);
    }
}
