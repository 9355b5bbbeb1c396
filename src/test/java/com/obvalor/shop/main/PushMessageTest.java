/*
 * Feeds push payloads to MyPushIntentService as the push service hands them over. It checks the
 * notification the service posts, the EventBus events it fires, and what MainActivity opens when
 * the notification's content intent is started. push builds the JSON body from a fixed title and
 * text plus an optional extra, runs the service and waits for one notification. tap replays the
 * saved content intent into a new MainActivity and checks both the screen it starts and the tab it
 * selects. The test subscribes itself on the default bus around each test and collects the three
 * event types in one list.
 */
package com.obvalor.shop.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.account.HelpCenterActivity;
import com.obvalor.shop.account.OrderDetailActivity;
import com.obvalor.shop.account.PaymentDetailActivity;
import com.obvalor.shop.events.EBMessageArrived;
import com.obvalor.shop.events.EBSuccessRegister;
import com.obvalor.shop.events.EBSupportArrived;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.social.ChatListActivity;
import com.obvalor.shop.utils.MyPushIntentService;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Pushes as the push service hands them over: the notification, the event, and what a tap opens. */
public class PushMessageTest extends AppTestCase {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds events in arrival order. The chat test clears it after logIn so that indexes 0 and 1
     * are its own chat and support events.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void listen() {
        // Registration picks up the @Subscribe methods below. The @After unregister matters
        // because the default bus is a process-wide instance that outlives this test object.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void on(EBMessageArrived e) {
        events.add(e);
    }

    @Subscribe
    public void on(EBSupportArrived e) {
        events.add(e);
    }

    @Subscribe
    public void on(EBSuccessRegister e) {
        events.add(e);
    }

    @Test
    public void orderPaymentAndNewItemOpenTheirScreens() throws Exception {
        logIn("13800000001");
        // Order and payment pushes must land on tab 4 and new_item on tab 0. The ids travel as
        // strings in the payload and come back as long extras.
        Intent order = tap(push("{\"type\":\"order\",\"order\":\"7\"}"), OrderDetailActivity.class, 4);
        assertEquals(7L, order.getLongExtra(OrderDetailActivity.ORDER_ID, 0));
        assertEquals("ORDER_MANAGE", order.getStringExtra(OrderDetailActivity.FROM));
        Intent payment = tap(push("{\"type\":\"payment\",\"payment\":\"8\"}"), PaymentDetailActivity.class, 4);
        assertEquals(8L, payment.getLongExtra(PaymentDetailActivity.PAYMENT_ID, 0));
        Intent product = tap(push("{\"type\":\"new_item\",\"item\":\"9\"}"), ProductDetailActivity.class, 0);
        assertEquals(9L, product.getLongExtra(ProductDetailActivity.PRODUCT_ID, 0));
    }

    @Test
    public void chatAndSupportPostEventsAndOpenTheRoom() throws Exception {
        logIn("13800000001");
        events.clear();
        // The chat message is a JSON string nested inside the extra, hence the doubled escaping.
        // Badge "3" must be stored as the int badge count 3.
        Notification chat = push("{\"type\":\"chat\",\"badge\":\"3\",\"message\":\"{\\\"room_id\\\":5,\\\"message\\\":\\\"hi\\\"}\"}");
        EBMessageArrived message = (EBMessageArrived) events.get(0);
        assertEquals(5L, message.getRoomId());
        assertEquals("hi", message.getMessageModel().getMessage());
        assertEquals(3, SharedPrefs.getBadge(app));
        assertEquals(5L, tap(chat, ChatListActivity.class, 0).getLongExtra("room_id", 0));

        Notification support = push("{\"type\":\"support\",\"conversation\":\"{\\\"ticket_id\\\":6,\\\"message\\\":\\\"ok\\\"}\"}");
        // Index 1 holds only if the chat event is at index 0 and no other event came in between.
        assertEquals(6L, ((EBSupportArrived) events.get(1)).getTicketMst().getTicket_id());
        // The chat room and the support ticket both reach their screens through the "room_id"
        // extra.
        assertEquals(6L, tap(support, HelpCenterActivity.class, 4).getLongExtra("room_id", 0));
    }

    @Test
    public void logoutWithAnEndedTokenLogsOutAndPlainPushOpensNothing() throws Exception {
        logIn("13800000001");
        synchronized (server.state()) {
            // With the server's tokens cleared, the session has ended server-side, and the logout
            // push must still log out locally.
            server.state().tokens.clear();
        }
        Notification logout = push("{\"type\":\"logout\"}");
        assertFalse(SharedPrefs.isLoggedIn(app));
        assertEquals("", SharedPrefs.getToken(app));
        assertTrue(events.contains(EBSuccessRegister.LOGOUT));
        // A logout push gives a notification with no content intent, so a tap opens nothing. The
        // same must hold for a push with no extra at all.
        assertNull(logout.contentIntent);

        // With null, the "extra" key is left out of the body entirely.
        assertNull(push(null).contentIntent);
    }

    @Test
    public void aRunningMainScreenOpensATappedPushAndALink() throws Exception {
        logIn("13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A second of looper time lets the screen's start-up work finish. The clear then drops
        // whatever it started, so the next read sees only what the re-delivered intent opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(controller.get()).clearNextStartedActivities();
        // The push's saved intent reaches the screen already running through newIntent, instead of
        // creating a new MainActivity.
        controller.newIntent(shadowOf(push("{\"type\":\"order\",\"order\":\"7\"}").contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(7L, shadowOf(controller.get()).getNextStartedActivity().getLongExtra(OrderDetailActivity.ORDER_ID, 0));

        // A share link after the push checks that the same running screen still handles links.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(StringUtil.getShareProductLink(3))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent product = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(3L, product.getLongExtra(ProductDetailActivity.PRODUCT_ID, 0));
        controller.pause().stop().destroy();
    }

    /** Hands the push to the service and returns the notification it shows. */
    private Notification push(String extra) throws Exception {
        // cancelAll empties the manager, so a size of 1 below means this push's notification.
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        // For the extra {"type":"logout"} the body becomes
        // {"body":{"title":"Title","text":"Text"},"extra":{"type":"logout"}}.
        String body = "{\"body\":{\"title\":\"Title\",\"text\":\"Text\"}" + (extra == null ? "" : ",\"extra\":" + extra) + "}";
        Intent intent = new Intent(app, MyPushIntentService.class).putExtra("body", body);
        Robolectric.buildIntentService(MyPushIntentService.class, intent).create().startCommand(0, 1);
        // Waits until the service has posted its single notification before reading it.
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Title", shadowOf(n).getContentTitle().toString());
        return n;
    }

    /** Opens the notification's target as the host does, and returns what MainActivity starts from it. */
    private Intent tap(Notification n, Class<?> target, int tab) {
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        // Every tap goes through MainActivity first, which then routes to the target screen.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // A second, not 250 ms: the Discover tab chains its first loads 200 ms apart from its
        // resume (the own-articles step reads the fragment's context), so they all run while the
        // screen is up and none of a closed screen runs during the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(target.getName(), opened.getComponent().getClassName());
        assertEquals(tab, ((AHBottomNavigation) controller.get().findViewById(R.id.bottom_tab)).getCurrentItem());
        // The screen is torn down before returning, so no live screen is shared with the next tap.
        controller.pause().stop().destroy();
        return opened;
    }
}
