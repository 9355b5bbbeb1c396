/*
 * Buys the second degree with π behind the payment password. The price grid must lay out three
 * options, and picking the second shows π 300.00. After the password is confirmed, degree_id
 * becomes 2 and the balance ends at 200, both on the server record and, later, in the saved
 * profile.
 */
package com.obvalor.shop.account.wallet;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.account.UpgradeActivity;
import com.obvalor.shop.server.User;
import com.obvalor.shop.utils.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Pick the second degree, confirm with the payment password, and pay its fee in π. */
public class UpgradeTest extends AppTestCase {

    @Test
    public void upgradePaysTheFee() throws Exception {
        startApp();
        // The guard flag is set on the server record before logIn, so the logged-in profile
        // already requires a payment password.
        server.state().userByPhone("13800000001").guard_payment = true;
        User user = logIn("13800000001");

        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        GridView prices = upgrade.findViewById(R.id.price_grid);
        // The grid fills from a reply; three children means every price option is laid out.
        waitFor(() -> prices.getChildCount() == 3);
        prices.getChildAt(1).performClick();
        assertEquals("π 300.00", ((TextView) upgrade.findViewById(R.id.amount_txt)).getText().toString());

        upgrade.findViewById(R.id.confirm_btn).performClick();
        // The confirm tap opens the password dialog, which is taken here before anything else
        // replaces it.
        Dialog pw = ShadowDialog.getLatestDialog();
        ((EditText) pw.findViewById(R.id.password_edit)).setText("123456");
        pw.findViewById(R.id.confirm_txt).performClick();
        // The success result is a new dialog, so the password dialog must no longer be the latest
        // one.
        waitFor(() -> ShadowDialog.getLatestDialog() != pw && upgrade.getString(R.string.success).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.title)).getText().toString()));

        assertEquals(2, user.degree_id);
        assertEquals(200, user.pai_balance, 0.001);
        // The saved profile keeps the balance as a string and is updated asynchronously, so it is
        // polled rather than asserted once.
        waitFor(() -> "200.0".equals(SharedPrefs.getMyProfile(upgrade).getPai_balance()));
    }
}
