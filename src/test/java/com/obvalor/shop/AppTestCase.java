package com.obvalor.shop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.home.model.SettingModel;
import com.obvalor.shop.server.ChatSocket;
import com.obvalor.shop.server.ShopServer;
import com.obvalor.shop.server.User;
import com.obvalor.shop.utils.SharedPrefs;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.runner.RunWith;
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
        storeSettings();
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
     * Leaves the app logged in as the seeded user with this phone number, as a successful login
     * does: a token from the server, the profile, the id and the logged-in flag.
     */
    protected User logIn(String phone) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        User user = server.state().userByPhone(phone);
        SharedPrefs.setToken(context, server.state().issueToken(user));
        SharedPrefs.setMyProfile(context, UserProfileModel.parseJson(
                new JSONObject(user.toProfileJson(server.state()).toString())));
        SharedPrefs.setMyID(context, user.id);
        SharedPrefs.setLoggedIn(context, true);
        return user;
    }

    /**
     * Leaves the system settings stored, as the Settings screen does once it has been opened:
     * the product and store lists read them.
     */
    private void storeSettings() throws Exception {
        SharedPrefs.setSetting(RuntimeEnvironment.getApplication(),
                SettingModel.parseJSON(new JSONObject(server.state().settings.toString())));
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
