/*
 * Exercises π withdrawal for a user whose payment guard is switched on before login. submit fills
 * the amount, taps create, types into the password dialog that appears and confirms. resultTitle
 * waits for a following dialog to replace that one and returns its title. One test withdraws 150
 * of a 500 balance; the other sends a wrong password and then 600, which is more than the balance.
 */
package com.obvalor.shop.account.wallet;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.account.WithdrawActivity;
import com.obvalor.shop.server.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A π withdrawal behind the payment password; a wrong password and too large an amount. */
public class WithdrawTest extends AppTestCase {

    private User user;
    private WithdrawActivity withdraw;

    @Before
    public void open() throws Exception {
        // Setting guard_payment on the server record before logIn makes the withdrawal ask for the
        // password.
        server.state().userByPhone("13800000001").guard_payment = true;
        user = logIn("13800000001");
        withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
    }

    private Dialog submit(String amount, String password) {
        ((EditText) withdraw.findViewById(R.id.amount_edit)).setText(amount);
        withdraw.findViewById(R.id.create_txt).performClick();
        // Straight after create is tapped, the password dialog is the latest dialog.
        Dialog pw = ShadowDialog.getLatestDialog();
        ((EditText) pw.findViewById(R.id.password_edit)).setText(password);
        pw.findViewById(R.id.confirm_txt).performClick();
        return pw;
    }

    private String resultTitle(Dialog pw) throws Exception {
        // Both conditions are needed: a dialog other than the password one, and a non-empty title
        // on it.
        waitFor(() -> ShadowDialog.getLatestDialog() != pw
                && !((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.title)).getText().toString().isEmpty());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.title)).getText().toString();
    }

    @Test
    public void withdrawTakesFromTheBalance() throws Exception {
        assertEquals(withdraw.getString(R.string.payment_success_msg), resultTitle(submit("150", "123456")));
        // Taking 150 from 500 leaves 350, and the new payment is stored as row 1 with type 0.
        assertEquals(350, user.pai_balance, 0.001);
        assertEquals(0, server.state().row("payments", 1).get("type").getAsInt());
    }

    @Test
    public void wrongPasswordOrTooMuchIsRefused() throws Exception {
        submit("150", "0000");
        // A wrong password shows a toast rather than a result dialog, so the test waits for the
        // toast text.
        waitFor(() -> "The payment password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        Dialog pw = submit("600", "123456");
        // 600 exceeds the 500 balance, and the failure dialog carries the reason as its message.
        assertEquals(withdraw.getString(R.string.fail), resultTitle(pw));
        assertEquals("The balance is not enough.", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        assertEquals(500, user.pai_balance, 0.001);
        // Neither attempt moved the balance or left a payment row.
        assertEquals(0, server.state().table("payments").size());
    }
}
