/*
 * Opens a store as the first seeded user. The root-category route is answered by a handler that
 * filters the seed's categories. The test fills every field and picks a category, a location,
 * opening hours and a store photo. Registering without a licence photo must be refused with a
 * toast and create nothing; after the licence photo, a third store is created and its fields are
 * checked on the server.
 */
package com.obvalor.shop.account.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvalor.shop.R;
import com.obvalor.shop.account.RegisterStoreActivity;
import com.obvalor.shop.events.EBSelectedLocation;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Opening a store; without a licence photo it is refused with a toast. */
public class RegisterStoreTest extends OrdersTestCase {

    @Test
    public void opensStoreOnceLicencePhotoIsGiven() throws Exception {
        // The category list is another group's path: answered here from the seed's categories.
        server.route("POST", "/api/category/root", c -> {
            // Collects the root categories, those with parent 0, and replies with them under
            // "categories".
            JsonArray roots = new JsonArray();
            for (JsonObject cat : c.state().table("categories")) {
                if (cat.get("parent").getAsInt() == 0) {
                    roots.add(cat);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("categories", roots);
            c.ok(reply);
        });
        // The first seeded user is the one who becomes owner of the new store.
        logIn("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RegisterStoreActivity activity = Robolectric.buildActivity(RegisterStoreActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.store_name_txt)).setText("Li's Snacks");
        // The category dialog is reopened on each poll until its grid holds 9 categories, because
        // they arrive from the server after the screen opens.
        waitFor(() -> {
            activity.findViewById(R.id.store_category_txt).performClick();
            GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
            return grid.getAdapter().getCount() == 9;
        });
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
        // Clicking the second grid entry selects the category with id 2, as the category_id check
        // below confirms.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.price_txt).performClick();
        ((EditText) activity.findViewById(R.id.contact_alipay_addres_edit)).setText("li@pay");
        // Posting the selected-location event on EventBus gives the activity a city, street and
        // coordinates, as a picked place would.
        EventBus.getDefault().post(new EBSelectedLocation("北京", "Haidian Road 5", 39.96, 116.30, true));
        // Opening 9 and closing 21 are saved as "09:00~21:00".
        pickTime(activity, R.id.start_txt, 9);
        pickTime(activity, R.id.end_txt, 21);
        ((EditText) activity.findViewById(R.id.detail_edit)).setText("Dried fruit");
        // The store photo is picked the same way as product photos: second dialog item, then one
        // gallery photo.
        activity.findViewById(R.id.store_img).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickPhotos(activity, 1);

        activity.findViewById(R.id.register_btn).performClick();
        // Without a licence photo, registration is refused with this toast.
        assertEquals(activity.getString(R.string.upload_store_license), ShadowToast.getTextOfLatestToast());
        // Still the 2 seeded stores: the refused attempt created none.
        assertEquals(2, server.state().table("stores").size());

        activity.findViewById(R.id.store_license_img).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickPhotos(activity, 1);
        activity.findViewById(R.id.register_btn).performClick();

        waitFor(() -> server.state().table("stores").size() == 3);
        // The new store takes id 3.
        JsonObject store = server.state().row("stores", 3);
        assertEquals(1, store.get("user_id").getAsLong());
        assertEquals("Li's Snacks", store.get("name").getAsString());
        assertEquals(2, store.get("category_id").getAsLong());
        assertEquals("09:00~21:00", store.get("opening").getAsString());
        // The licence photo was uploaded, so its stored path contains /uploads/.
        assertTrue(store.get("license").getAsString().contains("/uploads/"));
    }

    /**
     * Taps the time field, sets the hour on the picker that opens with minute 0, and confirms with
     * the positive button.
     */
    private static void pickTime(RegisterStoreActivity activity, int id, int hour) {
        activity.findViewById(id).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
