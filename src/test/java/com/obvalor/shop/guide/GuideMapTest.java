package com.obvalor.shop.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.MapView;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.cart.Ui;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Searching the guide puts the matching store on the map and its products in the list;
 * selecting the first tab again lists the stores of one category.
 */
@Config(qualifiers = "h1200dp")
public class GuideMapTest extends AppTestCase {

    @After
    public void noLocation() {
        System.clearProperty("shop.location");
    }

    @Test
    public void searchShowsTheStoreOnTheMapAndItsProductsInTheList() throws Exception {
        startApp();
        System.setProperty("shop.location", "23.12,113.30");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        View screen = Ui.host(new GuideFragment()).getWindow().getDecorView();
        MapView map = screen.findViewById(R.id.bmapView);
        Ui.settle();

        ((EditText) screen.findViewById(R.id.search_edit)).setText("phones");
        waitFor(() -> map.getChildCount() == 1);
        screen.findViewById(R.id.map_toggle_img).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.store_list_lay).getVisibility());
        waitFor(() -> Ui.text(screen, "Phone case") != null);
        assertNotNull(Ui.text(screen, "Wang's Phones"));
        assertNotNull(Ui.text(screen, "Android phone"));
        assertNull(Ui.text(screen, "Zhang's Corner"));
    }

    @Test
    public void theFirstTabListsOneCategoryWhenSelectedAgain() throws Exception {
        startApp();
        View screen = Ui.host(new GuideFragment()).getWindow().getDecorView();
        RecyclerView stores = screen.findViewById(R.id.recycler_view);
        screen.findViewById(R.id.map_toggle_img).performClick();
        waitFor(() -> stores.getAdapter().getItemCount() == 2);
        // The tab strip selects its first tab 100 ms after it is built. The first selection of
        // that tab by the user asks for recommended stores (here all of them); each later one
        // picks one of the nine categories at random, so it is done many times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(screen, R.string.total_category);
        tap(screen, R.string.recom_store_cat);
        int listed = 0;
        for (int i = 0; i < 80; i++) {
            tap(screen, R.string.total_category);
            waitFor(() -> stores.getAdapter().getItemCount() == 2);
            tap(screen, R.string.recom_store_cat);
            waitFor(() -> stores.getAdapter().getItemCount() < 2 && !stores.isLayoutRequested());
            listed += Ui.text(stores, "Zhang's Corner") != null || Ui.text(stores, "Wang's Phones") != null ? 1 : 0;
        }
        assertTrue(listed > 0);
    }

    private static void tap(View screen, int title) {
        View tab = Ui.text(screen, screen.getContext().getString(title));
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
    }
}
