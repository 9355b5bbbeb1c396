/*
 * Checks how MainActivity handles the intents it is launched with or handed later. A shared
 * product link resolves to MainActivity through the package manager and leads to
 * ProductDetailActivity with the id taken from the link. A link with a non-numeric id, and an
 * order action without extras, start no screen of the app. Each test builds the activity with
 * Robolectric, gives the main looper 250 ms so that posted work runs, reads the started intents,
 * and then takes the controller through pause, stop and destroy.
 */
package com.obvalor.shop.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.utils.StringUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LaunchLinkTest extends AppTestCase {

    @Test
    public void sharedProductLinkOpensTheProduct() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(StringUtil.getShareProductLink(3)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving with flags 0 goes through the manifest's intent filters. This fails if those
        // filters stop matching the link that getShareProductLink(3) builds.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        // 250 ms of main-looper time lets work posted with a delay during setup run before the
        // started intents are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The extra is read as a long with default 0, so a missing id shows up as 0, not 3.
        assertEquals(3L, opened.getLongExtra(ProductDetailActivity.PRODUCT_ID, 0));
        // Ending the lifecycle keeps this screen from running work into the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void linkWithANonNumericIdOpensNothing() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.shop-app.example/share?product=abc"))).setup();
        // newIntent hands a second link, with a non-numeric store value, to the running activity,
        // so the re-delivery path is covered as well as the launch path.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.shop-app.example/share?store=abc")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Drains every started intent. Implicit intents, which have no component, pass; any
        // explicit start of an app screen fails.
        for (Intent i; (i = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent());
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void actionWithoutExtrasOpensNothing() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(MainActivity.INTENT_ACTION_ORDER)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Only the Guide tab's location permission request, no screen of the app.
        for (Intent i; (i = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent());
        }
        // The bar is still on tab 0, so the action without extras neither opened a screen nor
        // switched tabs.
        assertEquals(0, ((AHBottomNavigation) controller.get().findViewById(R.id.bottom_tab)).getCurrentItem());
        controller.pause().stop().destroy();
    }
}
