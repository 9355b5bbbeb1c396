/*
 * Checks the login guard on the bottom bar's fifth tab. A logged-out tap opens LoginActivity and
 * leaves the bar on tab 0. After logIn, an EBSuccessRegister.LOGIN event moves both the bar and
 * the pager to tab 4. The device token read from SharedPrefs then has to appear in the test
 * server's device_tokens table under the logged-in user, with system "0".
 */
package com.obvalor.shop.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.gson.JsonObject;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.events.EBSuccessRegister;
import com.obvalor.shop.login_signup.LoginActivity;
import com.obvalor.shop.server.User;
import com.obvalor.shop.utils.SharedPrefs;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginGuardTest extends AppTestCase {

    @Test
    public void loggedOutTapOnMeOpensLoginThenMeAndRegistersTheDevice() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AHBottomNavigation bar = main.findViewById(R.id.bottom_tab);
        // Position 4 is the last of the bar's five tabs. Idling 150 ms lets the start of the login
        // screen be recorded.
        bar.getViewAtPosition(4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The bar stays on tab 0 until a login succeeds.
        assertEquals(0, bar.getCurrentItem());

        // What LoginActivity does on success.
        final User user = logIn("13800000001");
        EventBus.getDefault().post(EBSuccessRegister.LOGIN);
        // The tab is checked right after the post, with no idling in between.
        assertEquals(4, bar.getCurrentItem());
        assertEquals(4, ((ViewPager) main.findViewById(R.id.nav_pager)).getCurrentItem());
        final String device = SharedPrefs.getDeviceToken(main);
        // Retries the check under the state lock until the row holding this device's token carries
        // the user's id and system "0".
        waitFor(() -> {
            synchronized (server.state()) {
                for (JsonObject row : server.state().table("device_tokens")) {
                    if (row.get("token").getAsString().equals(device)) {
                        // Only the first row with this token is looked at; if it holds another
                        // user, this round returns false.
                        return row.get("user_id").getAsLong() == user.id && row.get("system").getAsString().equals("0");
                    }
                }
                return false;
            }
        });
        controller.pause().stop().destroy();
    }
}
