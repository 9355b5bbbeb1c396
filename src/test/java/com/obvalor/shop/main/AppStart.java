package com.obvalor.shop.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start as the host does it: the launcher activity that the manifest declares, then the
 * screen it opens. Prints that screen and writes target/app-start.png (README, "Start").
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        // A fresh install: nothing stored, the settings come from the start itself.
        final Activity screen = startApp();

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

    @Test
    public void startStoresTheSettingsAndOffersANewerVersion() throws Exception {
        synchronized (server.state()) {
            server.state().settings.addProperty("android_version", "2.90");
            server.state().settings.addProperty("android_url", "http://download.example/shop.apk");
        }
        Activity screen = startApp();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.want_to_update_q),
                ((TextView) update.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://download.example/shop.apk", download.getDataString());
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
