/*
 * Follows a product's store address from the detail screen into MapViewActivity. It checks the
 * map's centre, its pin, the store card dialog, and the route intent the guide button starts. The
 * first test builds the map screen from the intent the detail screen started, so the store's
 * coordinates and name arrive as that screen set them. The second builds the map with no extras
 * and shows the guide still starts a view intent.
 */
package com.obvalor.shop.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.baidu.mapapi.map.MapView;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.home.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "w360dp-h2000dp")
public class MapViewTest extends AppTestCase {

    @Test
    public void productsStoreIsPinnedAndItsCardGuidesThere() throws Exception {
        startApp();
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.PRODUCT_ID, 1L);
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, detail).setup().get();
        waitFor(() -> Screens.withText(product.getWindow().getDecorView(), "Tianhe Road 1, Guangzhou") != null);
        // Clicking the store's address text starts the map screen. The intent is captured, not
        // run.
        Screens.withText(product.getWindow().getDecorView(), "Tianhe Road 1, Guangzhou").performClick();
        Intent intent = shadowOf(product).getNextStartedActivity();

        MapViewActivity screen = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
        MapView map = screen.findViewById(R.id.bmapView);
        // The map view holds one child, the store's pin, and the map is centred on the store's
        // coordinates.
        assertEquals(1, map.getChildCount());
        assertEquals(23.13, map.getMap().getMapStatus().target.latitude, 0.0001);
        assertEquals(113.32, map.getMap().getMapStatus().target.longitude, 0.0001);

        map.getChildAt(0).performClick();

        // Clicking the pin opens a card dialog with the store's name and description.
        Dialog card = ShadowDialog.getLatestDialog();
        assertNotNull(Screens.withText(card.getWindow().getDecorView(), "Zhang's Corner"));
        assertNotNull(Screens.withText(card.getWindow().getDecorView(), "Snacks and shirts"));

        card.findViewById(R.id.dialog_guide_img).performClick();
        Intent route = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route URI's end query joins latitude and longitude with a comma, giving
        // 23.13,113.32. end_name carries the store name.
        assertEquals("23.13,113.32", route.getData().getQueryParameter("end"));
        assertEquals("Zhang's Corner", route.getData().getQueryParameter("end_name"));
    }

    @Test
    public void guideWithoutAStoreStillOpensTheRoute() {
        // A product with no store opens the map without extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class);
        MapViewActivity screen = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();

        screen.findViewById(R.id.guide_img).performClick();

        Intent route = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // With no extras, the end point comes out as zero latitude and zero longitude.
        assertEquals("0.0,0.0", route.getData().getQueryParameter("end"));
    }
}
