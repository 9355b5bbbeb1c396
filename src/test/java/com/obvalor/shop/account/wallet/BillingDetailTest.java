/*
 * Turns 80 points into π through PaymentLoader so the log has an income entry, then opens the
 * billing log for currency 1. The test checks the entry's amount, then switches to outgoing
 * records and expects the empty notice.
 */
package com.obvalor.shop.account.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.account.BillingDetailActivity;
import com.obvalor.shop.account.loader.PaymentLoader;
import com.obvalor.shop.helper.ResponseCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The π log lists the π that an exchange brought in, and nothing going out. */
public class BillingDetailTest extends AppTestCase {

    @Test
    public void piLogListsIncome() throws Exception {
        logIn("13800000001");
        // A one-element array lets the anonymous callback set a flag the test can poll.
        final boolean[] made = {false};
        new PaymentLoader(RuntimeEnvironment.getApplication()).exchangePoint(80, 1.0, new ResponseCallBack() {
            public void onSuccess(JSONObject o) {
                made[0] = true;
            }

            public void onFailure(String error) {
            }
        });
        // The exchange has to finish before the log opens, or the log would load without the
        // entry.
        waitFor(() -> made[0]);

        BillingDetailActivity billing = Robolectric.buildActivity(BillingDetailActivity.class,
                new Intent().putExtra(BillingDetailActivity.BILLING_CURRENCY, 1)).setup().get();
        RecyclerView list = billing.findViewById(R.id.recycler_view);
        // A holder at position 1 without amount_txt is not yet a bill row, so the wait goes on
        // until one has it.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null // not the loading footer
                && list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.amount_txt) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // The 80 exchanged shows as π 80.00 with two decimals.
        assertEquals("π 80.00", ((TextView) row.findViewById(R.id.amount_txt)).getText().toString());

        // The outcome tab has no records, since the exchange only brought π in.
        billing.findViewById(R.id.outcome_btn).performClick();
        waitFor(() -> billing.findViewById(R.id.no_txt).getVisibility() == View.VISIBLE);
    }
}
