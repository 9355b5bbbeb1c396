package com.obvalor.shop;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.EditText;

import com.obvalor.shop.login_signup.LoginActivity;
import com.obvalor.shop.server.ChatSocket;
import com.obvalor.shop.server.ShopServer;
import com.obvalor.shop.server.User;
import com.obvalor.shop.utils.SharedPrefs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: the replacement backend runs in-process on a free loopback port with
 * fresh state, and the app reaches it through the shop.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        System.setProperty("shop.server", server.origin());
        System.setProperty("shop.chat.ws", ChatSocket.of(server).chatUrl());
        System.setProperty("shop.live.ws", ChatSocket.of(server).liveUrl());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("shop.server");
        System.clearProperty("shop.chat.ws");
        System.clearProperty("shop.live.ws");
        server.stop();
        // Screens a test leaves open stay subscribed to the default bus; the next test starts
        // with a new one, as the app does at a new start.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Runs the start as the host does: the launcher activity that the manifest declares, then the
     * screen that it opens, until the start has stored the system settings. Returns that screen.
     */
    protected Activity startApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo;
        launch.setClassName(launcher.packageName, launcher.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity first = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch)
                .setup().get();
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
        waitFor(() -> SharedPrefs.getSetting(app) != null);
        // What the main screen opened at its start (the Guide tab's location request) is its own.
        shadowOf(screen).clearNextStartedActivities();
        return screen;
    }

    /** Logs in on the login screen as the user does: the mode's tab, the name and the password. */
    protected LoginActivity logIn(int modeTab, String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(modeTab).performClick();
        ((EditText) login.findViewById(R.id.register_name_edit)).setText(name);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Logs in by phone and password as the seeded user with this phone number. */
    protected User logIn(String phone) throws Exception {
        User user = server.state().userByPhone(phone);
        LoginActivity login = logIn(R.id.menu_lay2, phone, user.password);
        waitFor(() -> SharedPrefs.isLoggedIn(login));
        // The screen closes a second after the reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return user;
    }

    /** Runs the main looper until the condition holds, as replies arrive from worker threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }
}
