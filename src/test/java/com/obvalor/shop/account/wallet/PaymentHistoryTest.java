/*
 * Creates a withdrawal through PaymentLoader as a logged-in user, then opens the withdrawal
 * history, checks the row's amount, taps the row and follows the intent it would start into the
 * detail screen. The loader's callback and each screen's data arrive asynchronously, so every step
 * waits on a condition before it reads views. The list row formats the amount as "π 100.00" while
 * the detail shows "100.00 π", so the two assertions use different strings.
 */
package com.obvalor.shop.account.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.account.PaymentDetailActivity;
import com.obvalor.shop.account.PaymentHistoryActivity;
import com.obvalor.shop.account.loader.PaymentLoader;
import com.obvalor.shop.helper.ResponseCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The withdrawal history lists a withdrawal, and its row opens the detail. */
public class PaymentHistoryTest extends AppTestCase {

    @Test
    public void historyRowOpensTheDetail() throws Exception {
        logIn("13800000001");
        // A one-element array lets the anonymous callback set a flag the test can read. A plain
        // local would have to be final and could not change.
        final boolean[] made = {false};
        new PaymentLoader(RuntimeEnvironment.getApplication()).createPayment(100, 1, "Withdraw", "", false,
                new ResponseCallBack() {
                    public void onSuccess(JSONObject o) {
                        made[0] = true;
                    }

                    public void onFailure(String error) {
                    }
                });
        // The history is opened only after the payment exists on the server, or its list could
        // come back without it.
        waitFor(() -> made[0]);

        PaymentHistoryActivity history = Robolectric.buildActivity(PaymentHistoryActivity.class,
                new Intent().putExtra(PaymentHistoryActivity.PAYMENT_TYPE, false)).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // Until the reply lands, position 1 is the list's loading footer.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null
                && list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.amount_txt) != null);
        TextView amount = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.amount_txt);
        assertEquals("π 100.00", amount.getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Robolectric does not launch the tapped-for activity; the intent it would start is read
        // back and used to build the detail screen by hand.
        Intent next = shadowOf(history).getNextStartedActivity();
        PaymentDetailActivity detail = Robolectric.buildActivity(PaymentDetailActivity.class, next).setup().get();
        TextView real = detail.findViewById(R.id.real_amount_txt);
        // The detail fills its amount after its own reply, so empty text means it has not loaded
        // yet.
        waitFor(() -> real.getText().length() > 0);
        assertEquals("100.00 π", real.getText().toString());
    }
}
