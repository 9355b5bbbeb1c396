/*
 * Fills a return-transaction row with its creation time, its amount and a position counter out of
 * a total; the row has no click handling.
 */
package com.obvalor.shop.account.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.account.model.ReturnTransactionModel;

import java.util.Locale;

public class ReturnTransactionHolder extends RecyclerView.ViewHolder {

    private TextView periodTxt;
    private TextView amountTxt;
    private TextView countTxt;

    public ReturnTransactionHolder(View itemView) {
        super(itemView);
        periodTxt = itemView.findViewById(R.id.period_txt);
        amountTxt = itemView.findViewById(R.id.amount_txt);
        countTxt = itemView.findViewById(R.id.count_txt1);
    }

    public void bindViews(ReturnTransactionModel model, int currentCount, int pageIndex) {
        periodTxt.setText(model.getCreated_at());
        amountTxt.setText(model.getAmount());
        // The counter is pageIndex plus the adapter position over currentCount: pageIndex 10,
        // position 2 and currentCount 25 give "12/25".
        countTxt.setText(String.format(Locale.CHINA, "%d/%d", pageIndex + getAdapterPosition(), currentCount));
    }
}
