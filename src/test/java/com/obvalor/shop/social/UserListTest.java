package com.obvalor.shop.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.obvalor.shop.R;
import com.obvalor.shop.server.SocialRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Find a user by name and start a chat (UserListActivity). */
public class UserListTest extends SocialTestCase {

    @Test
    public void startsAChatWithAUserFound() throws Exception {
        logIn("13800000001");
        final UserListActivity screen = Robolectric.buildActivity(UserListActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.search_edit)).setText("wang");
        waitFor(() -> texts(screen.findViewById(R.id.recycler_view)).contains("Wang Fang"));

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.right_txt_btn).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getLongExtra("room_id", 0));
        synchronized (server.state()) {
            assertTrue(SocialRoutes.member(server.state(), 2, 3));
        }
    }
}
