package com.obvalor.shop.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.MapView;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.cart.Ui;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 30: searching the guide puts the matching store on the map and its products in the list. */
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
}
