package com.obvalor.shop.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start as the host does it: the launcher activity that the manifest declares, then the
 * screen it opens. Prints that screen and writes target/app-start.png (README, "Start").
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo;
        launch.setClassName(launcher.packageName, launcher.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity first = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch)
                .setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertTrue(first.isFinishing());
        final Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();

        // The welcome image goes once Home's first product load ends (Home loads its products
        // after its banners): up to 15 s for the feed's replies to land.
        View welcome = screen.findViewById(R.id.welcome_img);
        for (int i = 0; i < 300 && welcome.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The image fades out over 2.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", "app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("PNG: " + png.getAbsolutePath());
        System.out.println("Welcome image: " + (welcome.getVisibility() == View.VISIBLE
                ? "still showing (Home's first product load has not ended)" : "gone (Home's products loaded)"));
        assertEquals(MainActivity.class, screen.getClass());

        // A tap on a tab that needs no login switches the page; back twice leaves.
        AHBottomNavigation bar = screen.findViewById(R.id.bottom_tab);
        assertEquals(5, bar.getItemsCount());
        bar.getViewAtPosition(1).performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.nav_pager)).getCurrentItem());
        pressBack(screen);
        assertEquals(screen.getString(R.string.back_button_message), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        pressBack(screen);
        assertTrue(screen.isFinishing());
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
