/*
 * Opens the social feed in a host activity and taps the article at adapter position 2. It builds
 * ArticleDetailActivity from the intent the feed started, then checks the article text, an
 * existing comment and the server's view count. Finally it adds a comment, which must show in the
 * list and be stored as the second post_comments row.
 */
package com.obvalor.shop.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.obvalor.shop.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Read an article from the feed with its comments, and comment on it. */
public class ArticleDetailTest extends SocialTestCase {

    @Test
    public void readsAnArticleAndComments() throws Exception {
        logIn("13800000001");
        final FragmentActivity feed = host(new SocialFragment());
        waitFor(() -> texts(feed.findViewById(R.id.article_lay)).contains("New dried mango in the shop today"));
        RecyclerView list = feed.findViewById(R.id.article_recycler_view);
        // The wait above ensures the feed is bound, so the view holder at position 2 exists.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        final ArticleDetailActivity screen = Robolectric.buildActivity(ArticleDetailActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        assertEquals("New dried mango in the shop today",
                ((android.widget.TextView) screen.findViewById(R.id.content_txt)).getText().toString());
        waitFor(() -> texts(screen.findViewById(R.id.recycler_view2)).contains("Looks tasty"));
        waitFor(() -> {
            synchronized (server.state()) {
                // Opening the detail screen must bring the stored views of post 1 to 4.
                return server.state().row("posts", 1).get("views").getAsLong() == 4;
            }
        });

        screen.findViewById(R.id.add_comment_img).performClick();
        ((EditText) screen.findViewById(R.id.comment_edit)).setText("Is it sweet?");
        screen.findViewById(R.id.save_comment_btn).performClick();
        waitFor(() -> texts(screen.findViewById(R.id.recycler_view2)).contains("Is it sweet?"));
        synchronized (server.state()) {
            // Two rows: the comment that was already there and the one just saved.
            assertEquals(2, server.state().table("post_comments").size());
        }
    }
}
