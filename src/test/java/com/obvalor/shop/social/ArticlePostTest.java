/*
 * Publishes articles through ArticlePostActivity against the test server: text with two gallery
 * photos, three photos with one removed, and an empty article. writeAndOpenLibrary logs in, places
 * the photos, grants permissions, writes the text and goes through PostOptionActivity's library
 * option. pick then selects photos by index. The posts table starts with 2 rows, so a published
 * article becomes row 3.
 */
package com.obvalor.shop.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvalor.shop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Publish an article with text and photos (ArticlePostActivity). */
public class ArticlePostTest extends SocialTestCase {

    /**
     * Reads the row count under the state lock, as every other read of server state here does.
     */
    private int posts() {
        synchronized (server.state()) {
            return server.state().table("posts").size();
        }
    }

    @Test
    public void publishesTextWithTwoPhotos() throws Exception {
        ArticlePostActivity screen = writeAndOpenLibrary("a.jpg", "b.jpg");
        pick(screen, 0, 1);

        screen.findViewById(R.id.post_btn).performClick();
        // A count of 3 means exactly one new post.
        waitFor(() -> posts() == 3);
        synchronized (server.state()) {
            JsonObject post = server.state().row("posts", 3);
            assertEquals("Two photos of my lunch", post.get("text").getAsString());
            // The images column holds a JSON array stored as a string, so it is parsed again.
            JsonArray images = new JsonParser().parse(post.get("images").getAsString()).getAsJsonArray();
            assertEquals(2, images.size());
            for (int i = 0; i < 2; i++) {
                // Each image has type 0 and a URL under /uploads/, so both files were uploaded
                // before the post was stored.
                assertEquals(0, images.get(i).getAsJsonObject().get("type").getAsInt());
                assertTrue(images.get(i).getAsJsonObject().get("url").getAsString().contains("/uploads/"));
            }
        }
        // Idling inside the check lets the screen's closing work run while the test waits for it
        // to finish.
        waitFor(() -> { idle(100); return screen.isFinishing(); });
    }

    @Test
    public void aRemovedPhotoIsNotPublished() throws Exception {
        ArticlePostActivity screen = writeAndOpenLibrary("a.jpg", "b.jpg", "c.jpg");
        pick(screen, 0, 1, 2);
        // Idling lets the grid bind the three picked photos before a view holder is looked up.
        idle(20);
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // Removes the middle photo, so two of the three picked must be published.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_img).performClick();

        screen.findViewById(R.id.post_btn).performClick();
        waitFor(() -> posts() == 3);
        synchronized (server.state()) {
            JsonObject post = server.state().row("posts", 3);
            assertEquals(2, new JsonParser().parse(post.get("images").getAsString()).getAsJsonArray().size());
        }
    }

    @Test
    public void anEmptyArticleIsNotSent() throws Exception {
        logIn("13800000001");
        ArticlePostActivity screen = Robolectric.buildActivity(ArticlePostActivity.class).setup().get();
        screen.findViewById(R.id.post_btn).performClick();
        assertEquals(screen.getString(R.string.input_article_content), ShadowToast.getTextOfLatestToast());
        // The sleep and idle give any request time to land, so an unchanged count of 2 shows that
        // nothing was sent.
        Thread.sleep(200);
        idle(100);
        assertEquals(2, posts());
    }

    /** Writes the article's text and opens the gallery, which holds the given photos. */
    private ArticlePostActivity writeAndOpenLibrary(String... names) throws Exception {
        logIn("13800000001");
        photos(names);
        grantCameraAndStorage();
        ArticlePostActivity screen = Robolectric.buildActivity(ArticlePostActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.detail_edit)).setText("Two photos of my lunch");

        screen.findViewById(R.id.add_img).performClick();
        PostOptionActivity option = opened(screen, PostOptionActivity.class);
        option.findViewById(R.id.libaray_lay).performClick();
        answer(screen, option);
        return screen;
    }
}
