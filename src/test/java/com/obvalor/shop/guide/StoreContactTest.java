/*
 * Registers a Baidu Map package, opens store 1's page and taps four controls in turn. Each tap is
 * checked by the intent it starts: a tel: URI, a share text with the store's link, MapViewActivity
 * with the latitude, and a baidumap direction URI. Each getNextStartedActivity call takes one
 * intent off the queue, so the checks must follow the taps in this order.
 */
package com.obvalor.shop.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.cart.Ui;
import com.obvalor.shop.location.MapViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** From a store's page the user calls it, shares it, sees it on the map and drives there. */
public class StoreContactTest extends AppTestCase {

    @Test
    public void callShareMapAndRoute() throws Exception {
        startApp();
        // A package under the Baidu Map name is registered with the package manager, so the page
        // finds it installed when the route is tapped.
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baiduMap);
        Intent intent = new Intent().putExtra(StoreDetailActivity.STORE_ID, 1L);
        Activity activity = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> Ui.text(screen, "Zhang's Corner") != null);
        ShadowActivity shadow = shadowOf(activity);

        screen.findViewById(R.id.dial_lay).performClick();
        assertEquals("tel:13800000002", shadow.getNextStartedActivity().getDataString());
        screen.findViewById(R.id.share_img).performClick();
        assertEquals("http://api.shop-app.example/share?store=1",
                shadow.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        screen.findViewById(R.id.address_lay).performClick();
        Intent map = shadow.getNextStartedActivity();
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        // The latitude is compared with a tolerance of 0.0001.
        assertEquals(23.13, map.getDoubleExtra("LATITUDE", 0), 0.0001);
        screen.findViewById(R.id.guide_lay).performClick();
        // The space in the store's name is encoded as %20, and latlng gives the same latitude as
        // the map check.
        assertEquals("baidumap://map/direction?destination=name:Zhang's%20Corner|latlng:23.13,113.32&mode=driving&rc=cab",
                shadow.getNextStartedActivity().getDataString());
    }
}
