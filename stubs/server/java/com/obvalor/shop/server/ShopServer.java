// The replacement backend (part of it): the server itself, its dispatcher and the list of route groups.
package com.obvalor.shop.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * A small HTTP server standing in for the app's backend. Every request is dispatched on
 * "METHOD path" (the path without host or query) to a handler registered by a route group.
 * Handlers run one at a time (they hold the state's lock), so they need no locking of their own.
 *
 * A route group is a class with {@code static void register(ShopServer s)} that calls
 * {@link #route} / {@link #routePrefix} for its paths; add it to {@link #GROUPS}.
 */
public class ShopServer {

    /** Every route group, in one place. A new group adds one line here. */
    private static final List<Consumer<ShopServer>> GROUPS = Arrays.<Consumer<ShopServer>>asList(
            UploadRoutes::register,
            LoginRoutes::register,
            PiWalletRoutes::register,
            MeRoutes::register,
            HelpRoutes::register,
            TeamRoutes::register,
            OrderRoutes::register,
            MyStoreRoutes::register,
            FavoriteRoutes::register,
            DeviceRoutes::register,
            PaymentRoutes::register,
            WalletRoutes::register,
            CartRoutes::register,
            StoreRoutes::register,
            QrPayRoutes::register,
            ChatSocket::register,
            SocialRoutes::register,
            HomeRoutes::register,
            CommentRoutes::register,
            AreaRoutes::register
    );

    // WebSocket (chat and live rooms): a route group may start a Java-WebSocket server from its
    // register() (port 0 or a chosen one, on 127.0.0.1), keep it reachable for tests, and call
    // onStop(...) so that stop() closes it with the HTTP server.

    public static final String DEFAULT_SEED = "stubs/server/data/seed.json";

    /** A request handler. Throw {@link ApiError} to answer an error. */
    public interface Handler {
        void handle(Call call) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final State state;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new HashMap<>();
    private final List<Runnable> stopHooks = new ArrayList<>();

    private ShopServer(int port, Path seed) throws IOException {
        state = State.load(seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        for (Consumer<ShopServer> group : GROUPS) {
            group.accept(this);
        }
    }

    /** Starts a server with fresh state from stubs/server/data/seed.json (relative to the working directory). */
    public static ShopServer start(int port) {
        return start(port, Paths.get(DEFAULT_SEED));
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with fresh state from the given seed file. */
    public static ShopServer start(int port, Path seed) {
        try {
            ShopServer s = new ShopServer(port, seed);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the server: " + e, e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopServer s = start(port);
        System.out.println("Shop server at " + s.origin());
    }

    public String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        for (Runnable hook : stopHooks) {
            hook.run();
        }
        http.stop(0);
        executor.shutdownNow();
    }

    public State state() {
        return state;
    }

    /** The last SMS code issued to the phone, or null. */
    public String smsCode(String phone) {
        synchronized (state) {
            return state.smsIssued.get(phone);
        }
    }

    /** Registers a handler for an exact path, e.g. route("POST", "/api/login", ...). */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** Registers a handler for every path that starts with the prefix, e.g. "/uploads/". */
    public void routePrefix(String method, String prefix, Handler handler) {
        prefixRoutes.put(method + " " + prefix, handler);
    }

    /** Runs when the server stops (e.g. to close a WebSocket server a group started). */
    public void onStop(Runnable hook) {
        stopHooks.add(hook);
    }

    private Handler find(String method, String path) {
        Handler h = routes.get(method + " " + path);
        String best = null;
        if (h == null) {
            for (String key : prefixRoutes.keySet()) {
                if ((method + " " + path).startsWith(key) && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
            h = best == null ? null : prefixRoutes.get(best);
        }
        return h;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Call call = new Call(this, exchange);
        try {
            Handler h = find(exchange.getRequestMethod(), call.path());
            if (h == null) {
                call.error(404, "path", "No route for " + exchange.getRequestMethod() + " " + call.path());
                return;
            }
            synchronized (state) {
                h.handle(call);
            }
        } catch (ApiError e) {
            call.error(e.status, e.field, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            call.error(500, "server", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** Thrown by handlers (or Call helpers) to answer {"errors": {field: [message]}} with a status. */
    public static class ApiError extends RuntimeException {
        final int status;
        final String field;

        public ApiError(int status, String field, String message) {
            super(message);
            this.status = status;
            this.field = field;
        }
    }
}
