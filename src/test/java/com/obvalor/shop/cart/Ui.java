package com.obvalor.shop.cart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvalor.shop.home.Screens;
import com.obvalor.shop.server.ShopServer;
import com.obvalor.shop.server.State;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the cart and guide tests look for on a screen, and the rows they put on the server. */
public final class Ui {

    /** The shown view under root with exactly this text, or null. */
    public static TextView text(View root, String text) {
        return (TextView) Screens.withText(root, text);
    }

    /** The view with this id in the nearest row around the view showing text. */
    public static View inRow(View root, String text, int id) {
        View row = text(root, text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /** The title of the dialog shown last, or "". */
    public static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null ? null : dialog.findViewById(android.R.id.title);
        return title == null ? "" : title.getText().toString();
    }

    /** Lets the replies of requests already sent arrive (no view tells of them). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A screen showing just this fragment. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Gives the product a picture, as listed products have. */
    public static void picture(ShopServer server, long item) {
        JsonArray images = new JsonArray();
        images.add(server.origin() + "/uploads/product" + item + ".png");
        server.state().row("products", item).add("images", images);
    }

    /** A cart row of the user. */
    public static void cart(ShopServer server, long id, long user, long item, int count) {
        State st = server.state();
        picture(server, item);
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("user_id", user);
        row.addProperty("item_id", item);
        row.addProperty("count", count);
        st.table("carts").add(row);
    }

    /** A delivery contact of the user. */
    public static void contact(ShopServer server, long id, long user, String name, boolean main) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("user_id", user);
        row.addProperty("name", name);
        row.addProperty("phone_number", "1390000000" + id);
        row.addProperty("address", "Road " + id);
        row.addProperty("main", main);
        server.state().table("contacts").add(row);
    }
}
