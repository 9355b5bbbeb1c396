// The replacement backend (part of it): the favourites lists (StoreLoader's followed stores,
// HomeLoader's favourite products).
package com.obvalor.shop.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Tables "store_favorites" {id, user_id, store_id} and "favorites" {id, user_id, item_id}, where
 * HomeRoutes keeps a product's likes; newest first.
 */
public class FavoriteRoutes {

    static void register(ShopServer s) {
        s.route("POST", "/api/store/favorite/list", FavoriteRoutes::stores);
        s.route("POST", "/api/item/favorite/list", FavoriteRoutes::items);
    }

    /** ?page=N, {} -> a page of the stores the user follows. */
    static void stores(Call c) throws IOException {
        User u = c.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : c.state().table("store_favorites")) {
            JsonObject store = c.state().row("stores", MyStoreRoutes.num(f, "store_id"));
            if (MyStoreRoutes.num(f, "user_id") == u.id && store != null) {
                rows.add(0, MyStoreRoutes.storeJson(c.state(), store));
            }
        }
        c.ok(c.page(rows, "data"));
    }

    /** ?page=N, {} -> a page of the user's favourite products. */
    static void items(Call c) throws IOException {
        User u = c.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : c.state().table("favorites")) {
            JsonObject item = c.state().row("products", MyStoreRoutes.num(f, "item_id"));
            if (MyStoreRoutes.num(f, "user_id") == u.id && item != null) {
                rows.add(0, MyStoreRoutes.productJson(c.state(), item));
            }
        }
        c.ok(c.page(rows, "data"));
    }
}
