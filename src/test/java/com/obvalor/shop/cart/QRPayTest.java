/*
 * Checks that a screenshot chosen on the QR pay screen is uploaded and its URL handed back. The
 * test registers itself on the default EventBus and picks the second item of the upload dialog. It
 * answers the activity that item started with a 4×4 PNG path under PHOTOS, taps paid, and waits
 * for an EBQRPaymentImage event. The event's URL then names the stored upload, whose type must be
 * live.
 */
package com.obvalor.shop.cart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.events.EBQRPaymentImage;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.server.State;
import com.obvalor.shop.server.StoreRoutes;
import com.obvalor.shop.server.User;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screenshot of a QR payment is picked from the gallery and uploaded. */
public class QRPayTest extends AppTestCase {

    /**
     * Stays null until onImage receives the upload's event, and the test waits on this field.
     */
    private String posted;

    @Subscribe
    public void onImage(EBQRPaymentImage event) {
        posted = event.getUrl();
    }

    @Test
    public void paidScreenshotIsUploadedAndHandedBack() throws Exception {
        User buyer = logIn("13800000002");
        // The product goes through the server's JSON, toString and parseJSON, so the screen gets a
        // ProductModel built the way it is from a reply.
        ProductModel product = ProductModel.parseJSON(new JSONObject(
                StoreRoutes.productJson(server.state(), server.state().row("products", 3), buyer).toString()));
        Intent intent = new Intent().putExtra(QRPayActivity.PRODUCT, product).putExtra(QRPayActivity.PRICE, 17.14);
        Activity screen = Robolectric.buildActivity(QRPayActivity.class, intent).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EventBus.getDefault().register(this);

        screen.findViewById(R.id.upload_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File shot = File.createTempFile("paid", ".png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A 4×4 ARGB bitmap compressed at quality 100 is enough to give a real PNG file to
            // upload.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(shot.getPath());
        // The result goes to the activity the screen started last, with RESULT_OK and the path
        // list under PHOTOS.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("PHOTOS", photos));
        screen.findViewById(R.id.paid_btn).performClick();

        waitFor(() -> posted != null);
        EventBus.getDefault().unregister(this);
        // After handing the image back, the screen must be finishing.
        assertEquals(true, screen.isFinishing());
        State.Upload upload = server.state().uploads.get(posted.substring(posted.lastIndexOf('/') + 1));
        assertEquals("live", upload.type);
    }
}
