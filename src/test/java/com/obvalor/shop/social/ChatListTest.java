/*
 * Lists the logged-in user's chat rooms in ChatListActivity and checks the partner name and last
 * message shown. It then deletes the room at adapter position 1 and checks both the list and the
 * server's chat_members table, where user 1 must have no membership left.
 */
package com.obvalor.shop.social;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.obvalor.shop.R;
import com.obvalor.shop.server.SocialRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** See my chat rooms, and leave one (ChatListActivity). */
public class ChatListTest extends SocialTestCase {

    @Test
    public void listsMyRoomsAndLeavesOne() throws Exception {
        logIn("13800000001");
        ActivityController<ChatListActivity> controller = Robolectric.buildActivity(ChatListActivity.class).setup();
        final ChatListActivity screen = controller.get();
        waitFor(() -> texts(screen.findViewById(R.id.social_recycler_view)).contains("Zhang Min"));
        assertTrue(texts(screen.findViewById(R.id.social_recycler_view)).contains("Hello, how can I help?"));

        RecyclerView list = screen.findViewById(R.id.social_recycler_view);
        // Position 1 is bound by the time the wait above passes; its deleteopt view removes the
        // room.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deleteopt).performClick();
        waitFor(() -> !texts(screen.findViewById(R.id.social_recycler_view)).contains("Zhang Min"));
        synchronized (server.state()) {
            // A lookup of chat_members by user_id 1 must return no rows.
            assertTrue(SocialRoutes.where(server.state(), "chat_members", "user_id", 1).isEmpty());
        }
        // Closed, so that it leaves the event bus (which outlives the test) as the screen does.
        controller.pause().stop().destroy();
    }
}
