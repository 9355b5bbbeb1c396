package com.obvalor.shop.cart;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.account.ProductPayActivity;
import com.obvalor.shop.home.model.SettingModel;
import com.obvalor.shop.server.User;
import com.obvalor.shop.utils.SharedPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 17: paying 70 yuan to a store's payment code moves 10 π from the payer to the owner. */
public class ProductPayTest extends AppTestCase {

    @Test
    public void payingTheStoresCodeInPi() throws Exception {
        User payer = logIn("13800000001");
        // The settings the app caches from api/system/info (the rate the sheets convert with).
        SharedPrefs.setSetting(RuntimeEnvironment.getApplication(),
                SettingModel.parseJSON(new JSONObject(server.state().settings.toString())));
        Intent intent = new Intent().putExtra("scanURL", server.origin() + "/api/qrcode/scan/1");
        View screen = Robolectric.buildActivity(ProductPayActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        waitFor(() -> Ui.text(screen, "Zhang's Corner") != null);
        assertEquals("付款给: Zhang Min(藏宝：0 %)",
                ((TextView) screen.findViewById(R.id.txt_username)).getText().toString());

        ((EditText) screen.findViewById(R.id.edit_balance)).setText("70");
        screen.findViewById(R.id.pay_confirm_btn).performClick();
        screen.findViewById(R.id.pi_pay_lay).performClick();
        screen.findViewById(R.id.pay_btn).performClick();
        assertEquals("10.00 π", ((TextView) screen.findViewById(R.id.final_price_txt)).getText().toString());
        screen.findViewById(R.id.pay_btn1).performClick();

        waitFor(() -> Ui.dialogTitle().equals("Payment approved"));
        assertEquals(490, payer.pai_balance, 0.001);
        assertEquals(90, server.state().user(2).pai_balance, 0.001);
    }
}
