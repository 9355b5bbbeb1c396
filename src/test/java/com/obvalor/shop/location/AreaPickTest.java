/*
 * Walks the province, city and district pickers in turn, building each from the intent its parent
 * started. It checks that the district tapped last is posted on the default EventBus as
 * EBSelectedArea. Picked keeps the last event it receives. It is registered before the first tap
 * and unregistered at the end, because the default bus is shared across tests. These tests run on
 * the plain Robolectric runner rather than AppTestCase.
 */
package com.obvalor.shop.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvalor.shop.events.EBSelectedArea;
import com.obvalor.shop.home.Screens;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AreaPickTest {

    public static class Picked {
        EBSelectedArea area;

        @Subscribe
        public void on(EBSelectedArea event) {
            area = event;
        }
    }

    /**
     * Clicks the row holding the named text through its parent and returns the intent that
     * started, or null when none did. A text that is not shown makes getParent throw
     * NullPointerException.
     */
    private static Intent tap(Activity screen, String name) {
        View row = Screens.withText(screen.getWindow().getDecorView(), name);
        ((View) row.getParent()).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void provinceThenCityThenDistrictIsPicked() {
        Picked picked = new Picked();
        EventBus.getDefault().register(picked);
        Activity provinces = Robolectric.buildActivity(ProvinceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProvinceListActivity.class)).setup().get();
        // The entry with that text is absent from the province list.
        assertNull(Screens.withText(provinces.getWindow().getDecorView(), "全部"));

        Intent toCities = tap(provinces, "广东");
        Activity cities = Robolectric.buildActivity(CityListActivity.class, toCities).setup().get();
        // The checked city text is not listed under the tapped province.
        assertNull(Screens.withText(cities.getWindow().getDecorView(), "北京"));

        Intent toDistricts = tap(cities, "深圳");
        Activity districts = Robolectric.buildActivity(AreaListActivity.class, toDistricts).setup().get();
        assertNull(Screens.withText(districts.getWindow().getDecorView(), "天河区"));
        // The district tap's result is the posted event, not an intent.
        tap(districts, "南山区");

        // The event carries the tapped district's id and name, and isCity is false for a district
        // pick.
        assertEquals(301, picked.area.area_id);
        assertEquals("南山区", picked.area.area_name);
        assertFalse(picked.area.isCity);
        // Picking a district finishes all three screens, not just the last one.
        assertTrue(districts.isFinishing() && cities.isFinishing() && provinces.isFinishing());
        EventBus.getDefault().unregister(picked);
    }
}
