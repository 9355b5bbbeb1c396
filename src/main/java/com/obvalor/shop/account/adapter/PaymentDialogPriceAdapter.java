/*
 * Shows a set of selectable integer prices, each labelled with the suffix chosen by the currency
 * field. Tapping a price stores its position in selectedNum and redraws all rows, so only that row
 * uses the theme button colours with white text. It then calls the ItemListener with the position.
 * setPrices swaps the array and currency and redraws the rows, but leaves selectedNum unchanged.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.Locale;

/**
 * 价格选择列表
 */
public class PaymentDialogPriceAdapter extends BaseAdapter {

    private Context context;
    private int[] prices;
    /**
     * A value of -1 means no price is selected, so every row uses the grey bordered background
     * until the first tap.
     */
    private int selectedNum = -1;
    private int currency = 1; // 1:π, 其他:元

    private ItemListener listener;

    public PaymentDialogPriceAdapter(Context context, int[] prices, int currency, ItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.prices = prices;
        this.currency = currency;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows, so the adapter can be built before the prices are
        // known.
        return prices != null ? prices.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return prices[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PriceHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_price_view, parent, false);
            holder = new PriceHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PriceHolder) convertView.getTag();
        }

        String priceStr = currency == 1 ? "π" : "元";
        // For example, prices[position] of 30 with currency 1 gives "30π", and any other currency
        // value gives the 元 suffix.
        holder.priceTxt.setText(String.format(Locale.CHINA, "%d%s", prices[position], priceStr));

        // Both branches set the background and the text colour because rows are recycled, and a
        // reused view would otherwise keep the highlighted style.
        if (position == selectedNum) {
            ThemeUtils.changeThemeColors(holder.priceTxt.getContext(), holder.priceTxt, ThemeUtils.TYPE.BUTTON);
            holder.priceTxt.setTextColor(Color.WHITE);
        } else {
            holder.priceTxt.setBackground(context.getResources().getDrawable(R.drawable.round_gray_background_with_border));
            holder.priceTxt.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }

        holder.priceTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored and redrawn before the listener runs, so the highlight
                // moves even if the listener does nothing.
                setSelectedNum(position);
                listener.onItemClick(position);
            }
        });

        return convertView;
    }

    public void setPrices(int[] prices, int currency) {
        this.prices = prices;
        this.currency = currency;

        notifyDataSetChanged();
    }

    private void setSelectedNum(int position) {
        this.selectedNum = position;

        notifyDataSetChanged();
    }

    class PriceHolder {
        private TextView priceTxt;

        public PriceHolder(View root) {
            this.priceTxt = root.findViewById(R.id.price_txt);
        }
    }

}
