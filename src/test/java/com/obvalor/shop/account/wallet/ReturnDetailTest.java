/*
 * Drives the buyer's restitution screens: the return list, the per-purchase detail it opens, and
 * that detail's returned and unreturned tabs. Both tests open the list, wait until row 1 is a real
 * row, tap its product area and build the detail from the intent the tap would start. The first
 * runs the detail through setup() and checks the returned-periods list before switching tabs. The
 * second runs only create() on the detail and switches tabs at once, then checks that the
 * unreturned list still fills.
 */
package com.obvalor.shop.account.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvalor.shop.AppTestCase;
import com.obvalor.shop.R;
import com.obvalor.shop.account.ReturnDetailActivity;
import com.obvalor.shop.account.ReturnItemDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The buyer's restitution of a degree purchase, its returned and unreturned periods. */
public class ReturnDetailTest extends AppTestCase {

    @Test
    public void buyerReturnShowsItsPeriods() throws Exception {
        logIn("13800000002");
        ReturnDetailActivity returns = Robolectric.buildActivity(ReturnDetailActivity.class).setup().get();
        RecyclerView list = returns.findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null // not the loading footer
                && list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.month_amount_txt) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // 12.50 is the monthly amount this row must show.
        assertEquals("12.50", ((TextView) row.findViewById(R.id.month_amount_txt)).getText().toString());
        // The click listener sits on product_lay, not on the whole row.
        row.findViewById(R.id.product_lay).performClick();

        ReturnItemDetailActivity detail = Robolectric.buildActivity(ReturnItemDetailActivity.class,
                shadowOf(returns).getNextStartedActivity()).setup().get();
        RecyclerView periods = detail.findViewById(R.id.recycler_view);
        waitFor(() -> periods.findViewHolderForAdapterPosition(2) != null // not the loading footer
                && periods.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.count_txt1) != null);
        assertEquals("2/12", ((TextView) periods.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.count_txt1)).getText().toString());

        // The unreturned tab is computed on the spot; waiting would let a late reply of the
        // returned tab's list replace it.
        detail.findViewById(R.id.seg_btn2).performClick();
        // Both checks run straight after the click. The adapter must already hold at least 11
        // rows, and period_txt must read 12.
        assertTrue(periods.getAdapter().getItemCount() >= 11);
        assertEquals("12", ((TextView) detail.findViewById(R.id.period_txt)).getText().toString());
    }

    @Test
    public void unreturnedTabTappedBeforeTheListArrives() throws Exception {
        logIn("13800000002");
        ReturnDetailActivity returns = Robolectric.buildActivity(ReturnDetailActivity.class).setup().get();
        RecyclerView list = returns.findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null // not the loading footer
                && list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.product_lay) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.product_lay).performClick();

        ReturnItemDetailActivity detail = Robolectric.buildActivity(ReturnItemDetailActivity.class,
                shadowOf(returns).getNextStartedActivity()).create().get();
        // The tab is tapped at once, before the returned tab's list can arrive.
        detail.findViewById(R.id.seg_btn2).performClick();
        RecyclerView periods = detail.findViewById(R.id.recycler_view);
        // Unlike the first test, this one waits. The unreturned rows must reach 11 even though the
        // returned tab's reply was still pending at the tap.
        waitFor(() -> periods.getAdapter().getItemCount() >= 11);
    }
}
