package com.obvalor.shop.account.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.google.gson.JsonArray;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.home.Screens;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the order and store tests: rows on screen, product photos, gallery picks. */
public abstract class OrdersTestCase extends AppTestCase {

    /** Gives the seeded products a photo (the seed has none; the order and product rows show one). */
    protected void giveImages(long... productIds) {
        for (long id : productIds) {
            JsonArray images = new JsonArray();
            images.add(server.origin() + "/uploads/photo" + id + ".png");
            server.state().row("products", id).add("images", images);
        }
    }

    /** The view under root showing exactly this text, after a layout tall enough for every row. */
    protected static View find(View root, String text) {
        View top = root.getRootView();
        top.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 480, 8000);
        return Screens.withText(root, text);
    }

    /** The list row (direct child of a RecyclerView) holding the view. */
    protected static View row(View v) {
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Answers the gallery the activity just opened with n new photos, as the user ticks them. */
    protected static void pickPhotos(Activity activity, int n) throws Exception {
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        for (int i = 0; i < n; i++) {
            File f = new File(dir, System.nanoTime() + "_40x40.png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(f.getAbsolutePath());
        }
        Intent result = new Intent().putExtra("PHOTOS", paths);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, result);
    }
}
