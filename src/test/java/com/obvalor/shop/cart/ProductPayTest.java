/*
 * Drives a whole store QR payment against the test server. A seller, logged in with the second
 * phone number, names a code, sets the seek bar to 30 and releases it. The seller then waits for
 * the success toast and for the code screen's picture. A buyer logs in, and the PNG the server
 * stored for the code is decoded with ZXing and handed to the scan screen. The intent the scan
 * screen starts opens the pay screen, where one payment is made from Pi and one from points, and
 * the balances of both users are then checked.
 */
package com.obvalor.shop.cart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.account.ProductPayActivity;
import com.obvalor.shop.account.ProductQRCodeActivity;
import com.obvalor.shop.account.ProductQrSettingActivity;
import com.obvalor.shop.home.QRScanActivity;
import com.obvalor.shop.server.User;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The seller sets up the store's payment QR code; a buyer scans it and pays
 * 70 yuan (10 π) from the Pi balance, then 14 yuan (2) from the points.
 */
public class ProductPayTest extends AppTestCase {

    @Test
    public void payingTheCodeTheStoreSetUp() throws Exception {
        startApp();
        logIn("13800000002");
        // setup() takes the activity through create, start and resume, so its views exist before
        // the name and ratio are set.
        ProductQrSettingActivity setting = Robolectric.buildActivity(ProductQrSettingActivity.class).setup().get();
        ((EditText) setting.findViewById(R.id.edt_product_name)).setText("Counter");
        ((SeekBar) setting.findViewById(R.id.ratio_seek)).setProgress(30);
        // The success toast is the sign that the release finished, and only then is the started
        // code screen checked.
        setting.findViewById(R.id.release_btn).performClick();
        waitFor(() -> "成功生成二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ProductQRCodeActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // A fresh code screen is built, and the test waits until its image view has a drawable,
        // that is, until the picture has loaded.
        ProductQRCodeActivity code = Robolectric.buildActivity(ProductQRCodeActivity.class).setup().get();
        ImageView image = code.findViewById(R.id.img_qrcode);
        waitFor(() -> image.getDrawable() != null);

        // The buyer's camera reads the code's image.
        User payer = logIn("13800000001");
        // The code row's image field is a URL, and the part after its last slash is the key of the
        // upload in server state, whose bytes are the PNG.
        String url = server.state().row("qrcodes", 1).get("image").getAsString();
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(
                server.state().uploads.get(url.substring(url.lastIndexOf('/') + 1)).bytes));
        // With offset 0 and a scansize equal to the width, getRGB fills a row-major array of ARGB
        // ints, the layout RGBLuminanceSource takes.
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        // The scan screen is built on the next line, so the camera and storage permissions must
        // already be granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        // The test decodes the code itself and passes the result to handleResult, standing in for
        // a camera read.
        scan.handleResult(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)))));
        Intent pay = shadowOf(scan).getNextStartedActivity();

        View screen = Robolectric.buildActivity(ProductPayActivity.class, pay).setup().get()
                .getWindow().getDecorView();
        waitFor(() -> Ui.text(screen, "Zhang's Corner") != null);
        // The payee line carries the seller's name and the 30 set on the seek bar as the
        // percentage.
        assertEquals("付款给: Zhang Min(藏宝：30 %)",
                ((TextView) screen.findViewById(R.id.txt_username)).getText().toString());

        ((EditText) screen.findViewById(R.id.edit_balance)).setText("70");
        // The 70 is confirmed, Pi is chosen as the source and pay is tapped, and the final price
        // then shows 70 as 10.00 π, that is, 7 per π.
        screen.findViewById(R.id.pay_confirm_btn).performClick();
        screen.findViewById(R.id.pi_pay_lay).performClick();
        screen.findViewById(R.id.pay_btn).performClick();
        assertEquals("10.00 π", ((TextView) screen.findViewById(R.id.final_price_txt)).getText().toString());
        // pay_btn1 submits the payment, and the approved dialog is closed with its positive button
        // before the second payment starts.
        screen.findViewById(R.id.pay_btn1).performClick();
        waitFor(() -> Ui.dialogTitle().equals("Payment approved"));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        ((EditText) screen.findViewById(R.id.edit_balance)).setText("14");
        screen.findViewById(R.id.pay_confirm_btn).performClick();
        // The same steps with points: 14 at the same 7 to 1 gives 2.
        screen.findViewById(R.id.point_pay_lay).performClick();
        screen.findViewById(R.id.pay_btn).performClick();
        screen.findViewById(R.id.pay_btn1).performClick();
        waitFor(() -> Ui.dialogTitle().equals("Payment approved"));

        // The payer's values are read from the User that logIn returned, and the seller's from
        // user 2 in server state.
        assertEquals(490, payer.pai_balance, 0.001);
        assertEquals(90, server.state().user(2).pai_balance, 0.001);
        assertEquals(198, payer.point, 0.001);
        assertEquals(52, server.state().user(2).point, 0.001);
    }
}
