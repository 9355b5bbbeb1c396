/*
 * Drives the Discover tab against the test server. Each test logs in a seeded user, hosts
 * SocialFragment through open(), taps rows, tabs and action-sheet buttons, then waits until the
 * screen's texts or the server's tables show the change. row() and tapSheet() find what to tap,
 * and has() reads the like and favourite tables under the state's lock.
 */
package com.obvalor.shop.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvalor.shop.R;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The Discover tab (SocialFragment). */
public class DiscoverFeedTest extends SocialTestCase {

    /** Opens the tab and lets its five chained loads (200 ms apart) go out and come back. */
    private FragmentActivity open() throws Exception {
        FragmentActivity activity = host(new SocialFragment());
        // idle(1000) moves the looper's clock past all five delays so every request goes out; the
        // real sleep gives the replies time to arrive, and later waits let the looper handle them.
        idle(1000);
        Thread.sleep(300);
        return activity;
    }

    /** The article row at this list index (the refresh header sits at adapter position 0). */
    private static View row(FragmentActivity activity, int listId, int index) {
        // Runs a layout pass first; otherwise the holder for a row not yet laid out can be null
        // and reading its itemView throws.
        idle(20);
        RecyclerView list = activity.findViewById(listId);
        return list.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    /** Taps the action-sheet button with this text. */
    private static void tapSheet(FragmentActivity activity, int textId) {
        idle(20);
        // The sheet is found by the tag it is shown under; if none is showing, sheet is null and
        // the next line throws.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("actionSheet");
        ViewGroup panel = (ViewGroup) sheet.getDialog().findViewById(android.R.id.content);
        String text = activity.getString(textId);
        // Only the touchables of the panel's first child are searched; the first Button whose text
        // equals the string is clicked.
        for (View b : ((ViewGroup) panel.getChildAt(0)).getTouchables()) {
            if (b instanceof Button && ((Button) b).getText().toString().equals(text)) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private boolean has(String table, long postId, long userId) {
        // Holds the server state's lock while scanning, as the other server reads here do; true as
        // soon as any row links this post to this user.
        synchronized (server.state()) {
            for (JsonObject o : server.state().table(table)) {
                if (o.get("post_id").getAsLong() == postId && o.get("user_id").getAsLong() == userId) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void browsesArticlesVideosAndLiveStreams() throws Exception {
        logIn("13800000001");
        final FragmentActivity activity = open();
        waitFor(() -> texts(activity.findViewById(R.id.article_lay)).contains("New dried mango in the shop today"));
        assertTrue(texts(activity.findViewById(R.id.article_lay)).contains("Unboxing the black phone"));

        activity.findViewById(R.id.menu_txt3).performClick();
        // The adapter counts two rows besides the articles, so a count of 3 means exactly one
        // video article.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.video_article_recycler_view)).getAdapter().getItemCount() - 2);
        assertTrue(texts(activity.findViewById(R.id.video_article_lay)).contains("Unboxing the black phone"));

        activity.findViewById(R.id.menu_txt4).performClick();
        waitFor(() -> texts(activity.findViewById(R.id.live_lay)).contains("Mango tasting"));
    }

    @Test
    public void loadingMoreKeepsTheEarlierArticles() throws Exception {
        logIn("13800000001");
        for (int i = 0; i < 10; i++) {
            // User 2 publishes ten notes through the API before the tab opens, so they alone fill
            // the first ten rows.
            postAs(2, "/api/post/create", "{\"text\":\"Note " + i + "\",\"images\":\"[]\"}");
        }
        final FragmentActivity activity = open();
        final RecyclerView list = activity.findViewById(R.id.article_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() - 2 == 10);

        idle(20);
        // Scrolling far past the end asks for the next page; 12 means the ten notes plus the two
        // seeded articles, so the earlier rows were kept, not replaced.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() - 2 != 10);
        assertEquals(12, list.getAdapter().getItemCount() - 2);
    }

    @Test
    public void likesAnArticle() throws Exception {
        logIn("13800000001");
        final FragmentActivity activity = open();
        waitFor(() -> texts(activity.findViewById(R.id.article_lay)).contains("New dried mango in the shop today"));

        // Index 1 is the second article, which the server check expects to be post 1; afterwards
        // its row must show a like count of 1.
        row(activity, R.id.article_recycler_view, 1).findViewById(R.id.like_img).performClick();
        waitFor(() -> has("post_likes", 1, 1));
        waitFor(() -> texts(row(activity, R.id.article_recycler_view, 1)).contains("1"));
    }

    @Test
    public void favouritesAnArticleAndHidesAnAuthor() throws Exception {
        logIn("13800000001");
        final FragmentActivity activity = open();
        waitFor(() -> texts(activity.findViewById(R.id.article_lay)).contains("New dried mango in the shop today"));

        row(activity, R.id.article_recycler_view, 1).findViewById(R.id.setting_img_lay).performClick();
        tapSheet(activity, R.string.register_favorite);
        waitFor(() -> has("post_favorites", 1, 1));

        // Hiding the author of the row at index 0 must remove that article from the list.
        row(activity, R.id.article_recycler_view, 0).findViewById(R.id.setting_img_lay).performClick();
        tapSheet(activity, R.string.cancel_content);
        waitFor(() -> !texts(activity.findViewById(R.id.article_lay)).contains("Unboxing the black phone"));

        activity.findViewById(R.id.menu_txt1).performClick();
        waitFor(() -> texts(activity.findViewById(R.id.fav_article_lay)).contains("New dried mango in the shop today"));
    }

    @Test
    public void makesMyArticlePrivateThenDeletesIt() throws Exception {
        // User 2 is the author of the seeded mango article, so it shows under menu_txt5.
        logIn("13800000002");
        final FragmentActivity activity = open();
        activity.findViewById(R.id.menu_txt5).performClick();
        waitFor(() -> texts(activity.findViewById(R.id.mine_article_lay)).contains("New dried mango in the shop today"));

        row(activity, R.id.mine_article_recycler_view, 0).findViewById(R.id.setting_img_lay).performClick();
        tapSheet(activity, R.string.discovery_private);
        // Making the article private sets deleted_at on its row instead of removing the row.
        waitFor(() -> {
            synchronized (server.state()) {
                return !server.state().row("posts", 1).get("deleted_at").isJsonNull();
            }
        });

        row(activity, R.id.mine_article_recycler_view, 0).findViewById(R.id.setting_img_lay).performClick();
        tapSheet(activity, R.string.delete_contact);
        // Deleting removes the row itself, so the lookup returns null.
        waitFor(() -> !texts(activity.findViewById(R.id.mine_article_lay)).contains("New dried mango in the shop today"));
        synchronized (server.state()) {
            assertEquals(null, server.state().row("posts", 1));
        }
    }
}
