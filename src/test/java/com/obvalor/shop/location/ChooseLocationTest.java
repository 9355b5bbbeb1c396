/*
 * Opens ChooseLocationActivity at a given latitude and longitude, taps the map's centre with a
 * single ACTION_UP event, and confirms the choice. The tapped point is shown in a toast as the two
 * coordinates to six decimals. Confirming posts an EBSelectedLocation with the same coordinates
 * and that text as its address, and the screen then finishes. Picked records the event from the
 * default EventBus.
 */
package com.obvalor.shop.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obvalor.shop.R;
import com.obvalor.shop.events.EBSelectedLocation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseLocationTest {

    public static class Picked {
        EBSelectedLocation location;

        @Subscribe
        public void on(EBSelectedLocation event) {
            location = event;
        }
    }

    @Test
    public void tappedPointIsConfirmed() {
        Picked picked = new Picked();
        EventBus.getDefault().register(picked);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseLocationActivity.class)
                .putExtra(ChooseLocationActivity.LATITUDE, 23.13).putExtra(ChooseLocationActivity.LONGITUDE, 113.32);
        ChooseLocationActivity screen = Robolectric.buildActivity(ChooseLocationActivity.class, intent).setup().get();
        View map = screen.findViewById(R.id.bmapView);

        long now = SystemClock.uptimeMillis();
        // Only an up event is sent, at the map's centre, which maps back to the start point. With
        // 23.13 and 113.32 the toast reads 23.130000, 113.320000.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                map.getWidth() / 2f, map.getHeight() / 2f, 0));
        // Idling the main looper runs work the tap posted, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("23.130000, 113.320000", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.confirm_txt).performClick();

        // The delta of 0.0001 absorbs floating-point rounding in the coordinates.
        assertEquals(23.13, picked.location.latitude, 0.0001);
        assertEquals(113.32, picked.location.longitude, 0.0001);
        assertEquals("23.130000, 113.320000", picked.location.address);
        // Confirming also closes the screen.
        assertTrue(screen.isFinishing());
        EventBus.getDefault().unregister(picked);
    }
}
