// The replacement backend (part of it): the two WebSocket servers of the chat rooms and the live rooms.
package com.obvalor.shop.server;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Java-WebSocket servers on 127.0.0.1 (free ports) for social/ChatActivity (shop.chat.ws) and
 * social/LiveChatFragment (shop.live.ws). The clients only listen: what they send ("Hello from
 * ...") is ignored, and every JSON event that SocialRoutes pushes goes to every open client, which
 * keeps the events of its own room (chat: {"action":"chat", "room", "message"}; live: {"action":
 * "message"|"like"|"join", "video", ...}).
 */
public class ChatSocket {

    private static final Map<ShopServer, ChatSocket> SOCKETS = Collections.synchronizedMap(new HashMap<ShopServer, ChatSocket>());

    private final Hub chat = new Hub();
    private final Hub live = new Hub();

    static void register(ShopServer s) {
        final ChatSocket socket = new ChatSocket();
        socket.chat.begin();
        socket.live.begin();
        SOCKETS.put(s, socket);
        System.out.println("Chat WebSocket at " + socket.chatUrl() + ", live WebSocket at " + socket.liveUrl());
        final ShopServer server = s;
        s.onStop(new Runnable() {
            @Override
            public void run() {
                socket.chat.end();
                socket.live.end();
                SOCKETS.remove(server);
            }
        });
    }

    /** The sockets of a running server. */
    public static ChatSocket of(ShopServer s) {
        return SOCKETS.get(s);
    }

    public String chatUrl() {
        return "ws://127.0.0.1:" + chat.getPort();
    }

    public String liveUrl() {
        return "ws://127.0.0.1:" + live.getPort();
    }

    /** Open chat-room and live-room clients. */
    public int chatClients() {
        return chat.getConnections().size();
    }

    public int liveClients() {
        return live.getConnections().size();
    }

    void sendChat(JsonObject event) {
        chat.send(event);
    }

    void sendLive(JsonObject event) {
        live.send(event);
    }

    private static class Hub extends WebSocketServer {
        private final CountDownLatch started = new CountDownLatch(1);

        Hub() {
            super(new InetSocketAddress("127.0.0.1", 0));
            setReuseAddr(true);
        }

        void begin() {
            start();
            try {
                if (!started.await(10, TimeUnit.SECONDS)) {
                    throw new IllegalStateException("The WebSocket server did not start.");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        void end() {
            try {
                stop(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        void send(JsonObject event) {
            String text = Call.GSON.toJson(event);
            List<WebSocket> clients;
            synchronized (getConnections()) {
                clients = new ArrayList<>(getConnections());
            }
            for (WebSocket client : clients) {
                if (client.isOpen()) {
                    client.send(text);
                }
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                ex.printStackTrace();
            }
        }
    }
}
