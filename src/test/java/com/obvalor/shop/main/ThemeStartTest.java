/*
 * Picks the red theme on ThemeActivity by clicking its red layout. It then creates SplashActivity
 * and checks that the theme's colorAccent resolves to red_theme_color, so the choice must be saved
 * where a later start reads it.
 */
package com.obvalor.shop.main;

import static org.junit.Assert.assertEquals;

import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.obvalor.shop.R;
import com.obvalor.shop.account.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeStartTest {

    @Test
    public void screenStartsInTheSavedTheme() {
        Robolectric.buildActivity(ThemeActivity.class).setup().get().findViewById(R.id.red_lay).performClick();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        TypedValue accent = new TypedValue();
        // With resolveRefs true, data holds the resolved color value, not a resource reference.
        splash.getTheme().resolveAttribute(R.attr.colorAccent, accent, true);
        assertEquals(ContextCompat.getColor(splash, R.color.red_theme_color), accent.data);
    }
}
