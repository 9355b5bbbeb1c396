package com.obvalor.shop.main;

import static org.junit.Assert.assertEquals;

import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.obvalor.shop.R;
import com.obvalor.shop.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeStartTest {

    @Test
    public void screenStartsInTheSavedTheme() {
        SharedPrefs.setPrefTheme(RuntimeEnvironment.getApplication(), SharedPrefs.Theme.RED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        TypedValue accent = new TypedValue();
        splash.getTheme().resolveAttribute(R.attr.colorAccent, accent, true);
        assertEquals(ContextCompat.getColor(splash, R.color.red_theme_color), accent.data);
    }
}
