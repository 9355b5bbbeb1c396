/*
 * Shows one payment record: its formatted creation date, its amount with a currency sign picked by
 * currency code, a colored status label and a colored type label. A tap anywhere on the row goes
 * to the ItemListener passed to bindViews, with an index one lower than the adapter position.
 */
package com.obvalor.shop.account.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.account.model.PaymentModel;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.utils.DateUtil;

import java.text.ParseException;
import java.util.Locale;

public class PaymentHistoryHolder extends RecyclerView.ViewHolder {
    private TextView dateTxt;
    private TextView numberTxt;
    private TextView amountTxt;
    private TextView statusTxt;

    private ItemListener listener;

    public PaymentHistoryHolder(View itemView) {
        super(itemView);

        dateTxt = itemView.findViewById(R.id.date_txt);
        numberTxt = itemView.findViewById(R.id.number_txt);
        amountTxt = itemView.findViewById(R.id.amount_txt);
        statusTxt = itemView.findViewById(R.id.status_txt);

        // The listener field is read at tap time, so the tap reaches whichever listener the latest
        // bindViews stored; adapter position 1 is reported as index 0.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(getAdapterPosition() - 1);
            }
        });
    }

    public void bindViews(PaymentModel payment, ItemListener listener) {
        this.listener = listener;

        // A date that fails to parse only prints the stack trace. The date view is then cleared.
        try {
            dateTxt.setText(DateUtil.getPaymentDateStr(payment.getCreated_at()));
        } catch (ParseException e) {
            dateTxt.setText("");
            e.printStackTrace();
        }

        // Currency code 1 gets the "π" prefix and every other code gets "¥"; the amount is printed
        // through %s just as getAmount returns it.
        if(payment.getCurrency() == 1) {
            amountTxt.setText(String.format(Locale.CHINA, "π %s", payment.getAmount()));
        } else {
            amountTxt.setText(String.format(Locale.CHINA, "¥ %s", payment.getAmount()));
        }

        // Status 0 is red, 1 uses the tab back color and 2 is gray; any other value keeps the text
        // and color the reused view last had.
        switch (payment.getStatus()) {
            case 0:
                statusTxt.setText(R.string.payment_rejected);
                statusTxt.setTextColor(ContextCompat.getColor(statusTxt.getContext(), R.color.main_red));
                break;

            case 1:
                statusTxt.setText(R.string.payment_approved);
                statusTxt.setTextColor(ContextCompat.getColor(statusTxt.getContext(), R.color.tab_back_color));
                break;

            case 2:
                statusTxt.setText(R.string.payment_pending);
                statusTxt.setTextColor(ContextCompat.getColor(statusTxt.getContext(), R.color.gray_text_color));
                break;
        }

        // Only types 0 and 1 set a label and color; any other type leaves the previous ones in
        // place.
        switch (payment.getType()) {
            case 0:
                numberTxt.setText(R.string.payment_num_type0);
                numberTxt.setTextColor(ContextCompat.getColor(numberTxt.getContext(), R.color.yellow_color2));
                break;

            case 1:
                numberTxt.setText(R.string.payment_num_type1);
                numberTxt.setTextColor(ContextCompat.getColor(numberTxt.getContext(), R.color.main_green));
                break;
        }
    }

}
