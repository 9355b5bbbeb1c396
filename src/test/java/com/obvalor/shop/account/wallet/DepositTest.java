/*
 * Deposits ¥200 with a proof photo while the account requires a payment password. The test types
 * the password, waits for the success dialog and checks the balance, the payment row and the
 * uploaded image on the fake server.
 */
package com.obvalor.shop.account.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.account.DepositActivity;
import com.obvalor.shop.server.User;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A ¥ deposit with a proof photo from the gallery, behind the payment password. */
public class DepositTest extends AppTestCase {

    @Test
    public void depositWithProofCreditsTheBalance() throws Exception {
        // Set before logging in, so the password dialog appears when the deposit is sent.
        server.state().userByPhone("13800000001").guard_payment = true;
        // The returned server user is read after the deposit to check the balance.
        User user = logIn("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = File.createTempFile("proof", ".jpg");
        // A real 40 by 30 JPEG on disk, written with the JVM's ImageIO, so the upload has a
        // readable file to send.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        final DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
        // Waits for the π address to load before the form is used.
        waitFor(() -> "shop-pi-wallet".equals(((TextView) deposit.findViewById(R.id.pi_address_txt)).getText().toString()));
        // Switches the deposit to ¥.
        deposit.findViewById(R.id.cny_txt).performClick();
        ((EditText) deposit.findViewById(R.id.amount_edit)).setText("200");
        ((EditText) deposit.findViewById(R.id.piname1_edit)).setText("liwei");
        deposit.findViewById(R.id.img_txt).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Read with getNextStartedActivity here, where pickPhotos uses the for-result variant.
        Intent gallery = shadowOf(deposit).getNextStartedActivity();
        // The result carries the one proof path under "PHOTOS", the key the gallery pick uses.
        shadowOf(deposit).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("PHOTOS",
                new ArrayList<>(Collections.singletonList(photo.getAbsolutePath()))));

        deposit.findViewById(R.id.create_txt).performClick();
        Dialog pw = ShadowDialog.getLatestDialog();
        ((EditText) pw.findViewById(R.id.password_edit)).setText("123456");
        pw.findViewById(R.id.confirm_txt).performClick();
        String done = deposit.getString(R.string.payment_success_msg);
        // Waits for a dialog other than the password one whose title is the payment success
        // message.
        waitFor(() -> ShadowDialog.getLatestDialog() != pw && done.equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.title)).getText().toString()));

        // 1200 after a 200 deposit means a balance of 1000 before it, credited at once.
        assertEquals(1200, user.yen_balance, 0.001);
        JsonObject payment = server.state().row("payments", 1);
        // The amount is stored as a string with two decimals.
        assertEquals("200.00", payment.get("amount").getAsString());
        // The proof was uploaded to the fake server's uploads path.
        assertTrue(payment.get("image").getAsString().startsWith(server.origin() + "/uploads/"));
    }
}
