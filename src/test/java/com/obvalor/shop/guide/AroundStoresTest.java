/*
 * Fakes a location fix through system properties and hosts the around-stores fragment with
 * location permission granted. The test waits for two markers, counted as children of the map
 * view. A keyword plus a tap on the search area leaves one marker, whose click opens a dialog
 * naming the store. The dialog's enter button starts the store page for store 2.
 */
package com.obvalor.shop.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.cart.Ui;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Stores around the user's fix are marked; a keyword narrows them; a marker leads in. */
public class AroundStoresTest extends AppTestCase {

    /**
     * Clears both properties so that tests run later get no faked fix.
     */
    @After
    public void noLocation() {
        System.clearProperty("shop.location");
        System.clearProperty("shop.location.city");
    }

    @Test
    public void storesAroundThenSearchedThenEntered() throws Exception {
        // The fix is given as latitude,longitude, and the city goes in a separate property.
        System.setProperty("shop.location", "23.12,113.30");
        System.setProperty("shop.location.city", "广州");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FragmentActivity host = Ui.host(new ArroundFragment());
        View screen = host.getWindow().getDecorView();
        MapView map = screen.findViewById(R.id.bmapView);
        waitFor(() -> map.getChildCount() == 2);
        // Replies to requests already sent are let in before the search, so none of them changes
        // the marker count afterwards.
        Ui.settle();

        ((EditText) screen.findViewById(R.id.search_edit)).setText("phones");
        // The search is started by tapping home_qr_lay.
        screen.findViewById(R.id.home_qr_lay).performClick();
        waitFor(() -> map.getChildCount() == 1);
        map.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Wang's Phones", ((TextView) dialog.findViewById(R.id.name_txt)).getText().toString());

        dialog.findViewById(R.id.enter_txt).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extra defaults to 0 when missing, so reading 2 shows it was set.
        assertEquals(2L, next.getLongExtra("store_id", 0));
    }
}
