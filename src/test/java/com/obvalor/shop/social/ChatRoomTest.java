package com.obvalor.shop.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvalor.shop.R;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.server.ChatSocket;
import com.obvalor.shop.social.messageviewholders.CustomOutcomingImageMessageViewHolder;
import com.obvalor.shop.social.loader.SocialLoader;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 15, 50 and 51: a chat room (ChatActivity). */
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
            return last.get("type").getAsString().equals(type) ? last.get("message").getAsString() : "";
        }
    }

    @Test
    public void asksTheSellerAboutAProduct() throws Exception {
        logIn("13800000001");
        final AtomicLong room = new AtomicLong();
        new SocialLoader(RuntimeEnvironment.getApplication()).createChat(Collections.singletonList(2L), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject reply) {
                room.set(reply.optJSONObject("room").optLong("id"));
            }

            @Override
            public void onFailure(String error) {
            }
        });
        waitFor(() -> room.get() != 0);
        final ChatActivity screen = open(room.get(), "Dried mango\n");
        waitFor(() -> lastMessage("1").equals("Dried mango\n"));
        waitFor(() -> shown(screen).contains("Dried mango\n"));
    }

    @Test
    public void chatsWithTextAndImagesInRealTime() throws Exception {
        logIn("13800000001");
        photos("snack.jpg");
        grantCameraAndStorage();
        final ChatActivity screen = open(1, null);
        waitFor(() -> shown(screen).contains("Hello, how can I help?"));
        waitFor(() -> ((TextView) screen.findViewById(R.id.title_txt)).getText().toString().equals("Zhang Min"));
        waitFor(() -> ChatSocket.of(server).chatClients() == 1);

        ViewGroup input = screen.findViewById(R.id.input);
        ((TextView) input.getChildAt(1)).setText("Do you ship to Beijing?");
        input.getChildAt(2).performClick();
        waitFor(() -> lastMessage("1").equals("Do you ship to Beijing?"));
        waitFor(() -> shown(screen).contains("Do you ship to Beijing?"));

        postAs(2, "/api/chat/message/send", "{\"id\":1,\"message\":\"Yes, we do\",\"type\":\"1\"}");
        waitFor(() -> shown(screen).contains("Yes, we do"));

        input.getChildAt(0).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1);
        pick(screen, 0);
        waitFor(() -> lastMessage("2").contains("/uploads/"));
        final RecyclerView list = screen.findViewById(R.id.messagesList);
        waitFor(() -> {
            idle(20);
            return list.findViewHolderForAdapterPosition(0) instanceof CustomOutcomingImageMessageViewHolder;
        });
    }

    @Test
    public void opensTheProfileOfAChatPartner() throws Exception {
        logIn("13800000001");
        String created = postAs(4, "/api/chat/create", "{\"ids\":[1]}");
        long room = new JSONObject(created).getJSONObject("room").getLong("id");
        postAs(4, "/api/chat/message/send", "{\"id\":" + room + ",\"message\":\"Hi from Zhao\",\"type\":\"1\"}");
        final ChatActivity screen = open(room, null);
        waitFor(() -> shown(screen).contains("Hi from Zhao"));

        RecyclerView list = screen.findViewById(R.id.messagesList);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.avatar).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Zhao Lei", ((TextView) profile.findViewById(R.id.seller_name)).getText().toString());
    }
}
