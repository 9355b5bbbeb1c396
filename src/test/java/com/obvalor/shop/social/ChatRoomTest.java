/*
 * Drives ChatActivity against the test server and its chat socket. Asking the seller from a
 * product page creates a room holding users 1 and 3 and sends the product name as the first
 * message. Text typed in the input, replies posted by another user and a picked image all show in
 * the list. Tapping a partner's avatar opens their profile. open builds a room screen from the
 * "room_id" and "INITAL_MSG" extras, shown collects the list's texts, and lastMessage reads the
 * newest stored message if its type matches. Stored text messages have type "1" and images type
 * "2".
 */
package com.obvalor.shop.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvalor.shop.R;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.server.ChatSocket;
import com.obvalor.shop.server.SocialRoutes;
import com.obvalor.shop.social.messageviewholders.CustomOutcomingImageMessageViewHolder;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A chat room (ChatActivity). */
public class ChatRoomTest extends SocialTestCase {

    private ChatActivity open(long roomId, String initialMessage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("INITAL_MSG", initialMessage);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private List<String> shown(ChatActivity screen) {
        return texts(screen.findViewById(R.id.messagesList));
    }

    private String lastMessage(String type) {
        synchronized (server.state()) {
            List<JsonObject> rows = server.state().table("chat_messages");
            JsonObject last = rows.get(rows.size() - 1);
            // Returns "" when the newest row has another type, so a waitFor on equals keeps trying
            // until a message of that type is newest. At least one row must exist.
            return last.get("type").getAsString().equals(type) ? last.get("message").getAsString() : "";
        }
    }

    @Test
    public void asksTheSellerAboutAProduct() throws Exception {
        startApp();
        logIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.PRODUCT_ID, 3L);
        final ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // Waits for the product to load before tapping, so the customer button has a product to
        // ask about.
        waitFor(() -> texts(product.getWindow().getDecorView()).contains("Android phone"));
        product.findViewById(R.id.tool_customer).performClick();
        waitFor(() -> shadowOf(product).peekNextStartedActivity() != null);

        Intent chat = shadowOf(product).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The initial message is the product name followed by a newline.
        assertEquals("Android phone\n", chat.getStringExtra("INITAL_MSG"));
        long room = chat.getLongExtra("room_id", 0);
        synchronized (server.state()) {
            // The new room must hold both user 1, the logged-in buyer, and user 3.
            assertTrue(SocialRoutes.member(server.state(), room, 1) && SocialRoutes.member(server.state(), room, 3));
        }
        final ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        // Opening the room stores the initial message as a text message, type "1".
        waitFor(() -> lastMessage("1").equals("Android phone\n"));
        waitFor(() -> shown(screen).contains("Android phone\n"));
    }

    @Test
    public void chatsWithTextAndImagesInRealTime() throws Exception {
        logIn("13800000001");
        photos("snack.jpg");
        grantCameraAndStorage();
        final ChatActivity screen = open(1, null);
        waitFor(() -> shown(screen).contains("Hello, how can I help?"));
        waitFor(() -> ((TextView) screen.findViewById(R.id.title_txt)).getText().toString().equals("Zhang Min"));
        // One connected chat client on the socket means the reply posted below can reach the
        // screen live.
        waitFor(() -> ChatSocket.of(server).chatClients() == 1);

        ViewGroup input = screen.findViewById(R.id.input);
        ((TextView) input.getChildAt(1)).setText("Do you ship to Beijing?");
        input.getChildAt(2).performClick();
        waitFor(() -> lastMessage("1").equals("Do you ship to Beijing?"));
        waitFor(() -> shown(screen).contains("Do you ship to Beijing?"));

        // The reply is posted as user 2, the other member of room 1.
        postAs(2, "/api/chat/message/send", "{\"id\":1,\"message\":\"Yes, we do\",\"type\":\"1\"}");
        waitFor(() -> shown(screen).contains("Yes, we do"));

        input.getChildAt(0).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the attachment dialog leads to the gallery, where pick chooses the first
        // photo.
        shadowOf(choice).clickOnItem(1);
        pick(screen, 0);
        waitFor(() -> lastMessage("2").contains("/uploads/"));
        final RecyclerView list = screen.findViewById(R.id.messagesList);
        waitFor(() -> {
            idle(20);
            // Idling inside the check gives the list time to bind; position 0 must hold an
            // outgoing image message.
            return list.findViewHolderForAdapterPosition(0) instanceof CustomOutcomingImageMessageViewHolder;
        });
    }

    @Test
    public void opensTheProfileOfAChatPartner() throws Exception {
        logIn("13800000001");
        // User 4 creates a room with user 1, and the room id is read from room.id in the JSON
        // reply.
        String created = postAs(4, "/api/chat/create", "{\"ids\":[1]}");
        long room = new JSONObject(created).getJSONObject("room").getLong("id");
        postAs(4, "/api/chat/message/send", "{\"id\":" + room + ",\"message\":\"Hi from Zhao\",\"type\":\"1\"}");
        final ChatActivity screen = open(room, null);
        waitFor(() -> shown(screen).contains("Hi from Zhao"));

        RecyclerView list = screen.findViewById(R.id.messagesList);
        // The partner's message is at position 0, and a tap on its avatar must open
        // UserInfoActivity.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.avatar).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Zhao Lei", ((TextView) profile.findViewById(R.id.seller_name)).getText().toString());
    }
}
