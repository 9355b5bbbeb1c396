/*
 * Feeds three decoded codes straight to QRScanActivity.handleResult and checks how each is routed.
 * A shop scan address opens ProductPayActivity with the full text as scanURL. Another web address
 * starts a view intent. Plain text is shown in a toast. Calling handleResult directly skips the
 * camera, though the activity is still built with camera and storage permissions granted.
 */
package com.obvalor.shop.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.account.ProductPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class QRScanTest extends AppTestCase {

    @Test
    public void scannedCodesOpenPaymentBrowserOrShowText() throws Exception {
        // The permissions are granted on the application before setup, so the screen is built as
        // if the user had allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        QRScanActivity screen = Robolectric.buildActivity(QRScanActivity.class).setup().get();

        screen.handleResult(new Result("http://shop.example/qrcode/scan/7a1", null, null, BarcodeFormat.QR_CODE));
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("http://shop.example/qrcode/scan/7a1", pay.getStringExtra("scanURL"));

        screen.handleResult(new Result("https://example.org/page", null, null, BarcodeFormat.QR_CODE));
        // For an outside address only the view action is checked, not its data.
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());

        screen.handleResult(new Result("hello", null, null, BarcodeFormat.QR_CODE));
        // Plain text is shown after a Contents prefix.
        assertEquals("Contents = hello", ShadowToast.getTextOfLatestToast());
    }
}
