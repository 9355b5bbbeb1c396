package com.obvalor.shop.account.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;

import com.obvalor.shop.R;
import com.obvalor.shop.account.ProductQRCodeActivity;
import com.obvalor.shop.account.ProductQrSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** #84: setting up the store's payment QR code, then showing it. */
public class ProductQrCodeTest extends OrdersTestCase {

    @Test
    public void createsTheCodeAndShowsIt() throws Exception {
        logIn("13800000002");
        ProductQrSettingActivity setting = Robolectric.buildActivity(ProductQrSettingActivity.class).setup().get();
        ((EditText) setting.findViewById(R.id.edt_product_name)).setText("Counter");
        setting.findViewById(R.id.release_btn).performClick();

        waitFor(() -> "成功生成二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Counter", server.state().row("qrcodes", 1).get("qr_title").getAsString());
        assertEquals(ProductQRCodeActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        ProductQRCodeActivity code = Robolectric.buildActivity(ProductQRCodeActivity.class).setup().get();
        ImageView image = code.findViewById(R.id.img_qrcode);
        waitFor(() -> image.getDrawable() != null);
    }
}
