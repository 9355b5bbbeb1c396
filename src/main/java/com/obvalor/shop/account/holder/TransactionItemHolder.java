/*
 * Shows one transaction row with its date, its amount with a currency symbol, and its comment. A
 * row click reports the adapter position minus one to the ItemListener stored by the latest
 * bindViews.
 */
package com.obvalor.shop.account.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.account.model.TransactionModel;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.utils.DateUtil;

import java.text.ParseException;
import java.util.Locale;

public class TransactionItemHolder extends RecyclerView.ViewHolder{

    private TextView dateTxt, amountTxt, commentTxt;
    private ItemListener listener;

    public TransactionItemHolder(View view) {
        super(view);

        dateTxt = view.findViewById(R.id.date_txt);
        amountTxt = view.findViewById(R.id.amount_txt);
        commentTxt = view.findViewById(R.id.comment_txt);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adapter position 5 reaches the listener as 4.
                listener.onItemClick(getAdapterPosition()-1);
            }
        });
    }

    public void bindViews(TransactionModel model, ItemListener listener) {
        this.listener = listener;

        // On a parse failure the date is left blank.
        try {
            dateTxt.setText(DateUtil.getPaymentDateStr(model.getCreated_at()));
        } catch (ParseException e) {
            e.printStackTrace();
            dateTxt.setText("");
        }

        // Currency 1 shows, for example, "π 12.5", and currency 2 shows "¥ 12.5". Any other code
        // shows the bare amount. The amount goes through %s, so it appears exactly as the model
        // returns it.
        if(model.getCurrency() == 1){
            amountTxt.setText(String.format(Locale.CHINA,  "π %s",model.getAmount()));
        }else if(model.getCurrency() == 2) {
            amountTxt.setText(String.format(Locale.CHINA, "¥ %s", model.getAmount()));
        }else{
            amountTxt.setText(String.format(Locale.CHINA, "%s", model.getAmount()));
        }

        commentTxt.setText(model.getComment());
    }
}
