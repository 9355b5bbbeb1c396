/*
 * Publishes a product as the store owner. A first release with no photo must be refused with a
 * toast and create nothing; after three photos from the gallery the product is created under the
 * owner's store. A second case opens an existing product that has a QR image in the editor.
 */
package com.obvalor.shop.account.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvalor.shop.R;
import com.obvalor.shop.account.ProductManageActivity;
import com.obvalor.shop.account.RegisterProductActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a product; with no photo it is refused with a toast. */
public class RegisterProductTest extends OrdersTestCase {

    @Test
    public void publishesOnceItHasPhotos() throws Exception {
        startApp();
        logIn("13800000002");
        // Camera and storage are granted up front, so the photo picker opens without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RegisterProductActivity activity = Robolectric.buildActivity(RegisterProductActivity.class).setup().get();
        TextView store = activity.findViewById(R.id.store_name_txt);
        // Waits for the owner's store name, so the store is loaded before the form is sent.
        waitFor(() -> "Zhang's Corner".equals(store.getText().toString()));

        ((EditText) activity.findViewById(R.id.product_name_edit)).setText("Mango jam");
        ((EditText) activity.findViewById(R.id.detail_edit)).setText("250 g jar");
        ((EditText) activity.findViewById(R.id.price_edit)).setText("18");
        ((EditText) activity.findViewById(R.id.remain_count_edit)).setText("30");
        activity.findViewById(R.id.release_btn).performClick();
        // With all fields filled but no photo, the screen refuses with the minimum-photo toast.
        assertEquals(activity.getString(R.string.product_image_minimum), ShadowToast.getTextOfLatestToast());
        // Still the 4 products of the seed: the refused release created nothing.
        assertEquals(4, server.state().table("products").size());

        activity.findViewById(R.id.add_img).performClick();
        // The second item of the photo dialog; pickPhotos then answers the activity it started for
        // a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Three 40 by 40 PNGs written to the cache directory are returned as the picked photos.
        pickPhotos(activity, 3);
        activity.findViewById(R.id.release_btn).performClick();

        waitFor(() -> server.state().table("products").size() == 5);
        // The new product takes id 5, after the 4 seeded ones.
        JsonObject product = server.state().row("products", 5);
        assertEquals("Mango jam", product.get("name").getAsString());
        // It belongs to store 1, the owner's store.
        assertEquals(1, product.get("store_id").getAsLong());
        // One stored image for each of the 3 picked photos.
        assertEquals(3, product.getAsJsonArray("images").size());
    }

    @Test
    public void opensAProductWithAQrImageForEditing() throws Exception {
        startApp();
        logIn("13800000002");
        giveImages(1, 2);
        // A QR image URL on product 1, so the editor must load a product that has one.
        server.state().row("products", 1).addProperty("qrimage", server.origin() + "/uploads/qr1.png");
        ProductManageActivity manage = Robolectric.buildActivity(ProductManageActivity.class).setup().get();
        waitFor(() -> find(manage.getWindow().getDecorView(), "Dried mango") != null);
        row(find(manage.getWindow().getDecorView(), "Dried mango")).findViewById(R.id.edit_img1).performClick();

        // The editor is built from the intent the list started, so it receives the same extras as
        // in the app.
        RegisterProductActivity edit = Robolectric.buildActivity(RegisterProductActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        // The name field is filled from the product being edited.
        assertEquals("Dried mango", ((EditText) edit.findViewById(R.id.product_name_edit)).getText().toString());
    }
}
