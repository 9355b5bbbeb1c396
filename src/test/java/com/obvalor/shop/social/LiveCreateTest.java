/*
 * Checks the start of a live broadcast. The store owner types a title, picks a cover from the
 * gallery and taps create; the test then follows the screens that are started and the server's
 * live_videos table. Without a title, no row is added.
 */
package com.obvalor.shop.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvalor.shop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start a live broadcast (LiveCreateActivity, then PushLiveActivity). */
public class LiveCreateTest extends SocialTestCase {

    @Test
    public void startsABroadcastWithATitleAndACover() throws Exception {
        logIn("13800000002");
        photos("cover.jpg");
        grantCameraAndStorage();
        final LiveCreateActivity screen = Robolectric.buildActivity(LiveCreateActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.title_edit)).setText("Shirts on sale");
        screen.findViewById(R.id.video_img).performClick();
        // The dialog's second item opens the gallery, where pick() ticks the only photo and
        // returns it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pick(screen, 0);

        screen.findViewById(R.id.create_txt).performClick();
        // Creating starts one other screen first; it is discarded so that the next intent taken is
        // the one for PushLiveActivity.
        shadowOf(screen).getNextStartedActivity();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent push = shadowOf(screen).getNextStartedActivity();
        final PushLiveActivity live = Robolectric.buildActivity(PushLiveActivity.class, push).setup().get();
        assertEquals("Shirts on sale", ((TextView) live.findViewById(R.id.title_txt)).getText().toString());
        // The seed holds two live videos, so the new one gets id 3; the wait ends when the server
        // marks it live.
        waitFor(() -> {
            synchronized (server.state()) {
                JsonObject video = server.state().row("live_videos", 3);
                return video.get("live").getAsInt() == 1;
            }
        });
        synchronized (server.state()) {
            JsonObject video = server.state().row("live_videos", 3);
            assertEquals(1, video.get("store_id").getAsLong());
            // A path under /uploads/ means the server stored an uploaded cover for the broadcast.
            assertTrue(video.get("image").getAsString().contains("/uploads/"));
        }
    }

    @Test
    public void aBroadcastNeedsATitle() throws Exception {
        logIn("13800000002");
        LiveCreateActivity screen = Robolectric.buildActivity(LiveCreateActivity.class).setup().get();
        screen.findViewById(R.id.create_txt).performClick();
        assertEquals(screen.getString(R.string.input_live_title), ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            // Still two rows: the empty title stopped creation before any request.
            assertEquals(2, server.state().table("live_videos").size());
        }
    }
}
