/*
 * Binds one purchase-order row. The constructor finds the text and image views and makes this
 * holder the click handler for five areas: date, order method, product, delivery fee and status.
 * bindViews writes the product, totals, date and a colored state label from an OrderModel and
 * keeps the listener. onClick maps the tapped view id to a ClickListener method with the adapter
 * position less one, and the listener exists only after bindViews has run once.
 */
package com.obvalor.shop.account.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.OrderModel;
import com.obvalor.shop.home.model.ProductModel;

import java.util.Locale;

public class BuyOrderItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public BuyOrderItemHolder(View itemView) {
        super(itemView);

        nameTxt = itemView.findViewById(R.id.product_name);
        detailTxt = itemView.findViewById(R.id.product_detail);
        priceTxt = itemView.findViewById(R.id.price_txt);
        countTxt = itemView.findViewById(R.id.count_txt1);
        dateTxt = itemView.findViewById(R.id.order_date_txt);
        feeTxt = itemView.findViewById(R.id.order_fee_label);
        statusTxt = itemView.findViewById(R.id.status_txt);
        productImg = itemView.findViewById(R.id.product_img);


        itemView.findViewById(R.id.date_lay).setOnClickListener(this);
        itemView.findViewById(R.id.order_method_lay).setOnClickListener(this);
        itemView.findViewById(R.id.product_lay).setOnClickListener(this);
        itemView.findViewById(R.id.delivery_fee_lay).setOnClickListener(this);
        itemView.findViewById(R.id.status_lay).setOnClickListener(this);

    }

    private TextView nameTxt, priceTxt, countTxt;
    private TextView detailTxt;
    private TextView dateTxt, feeTxt, statusTxt;
    private ImageView productImg;

    OrderModel order;

    /**
     * Product name, unit price, image and total line depend on the order having an item; count,
     * date and state are written regardless.
     */
    public void bindViews(OrderModel item, ClickListener listener) {

        this.order = item;
        this.listener = listener;

        if (item.getItem() != null) {
            ProductModel product = item.getItem();
            nameTxt.setText(product.getName());
            priceTxt.setText(String.format(Locale.CHINA, "¥ %s ", item.getPrice()));
            GlideApp.with(productImg.getContext()).load("" + product.getImages().get(0)).into(productImg);

            // The total is unit price times count, rounded to two places by %.2f. For example,
            // price 9.9 and count 3 give a float near 29.699999, which is shown as 29.70.
            feeTxt.setText(String.format(Locale.CHINA, "共%d件商品 合计：¥ %.2f", item.getCount(), Float.valueOf(item.getPrice()) * item.getCount()));

        }
        countTxt.setText(String.format(Locale.CHINA, "×%d", item.getCount()));
        Logger.d("countTxt2 = ");
        dateTxt.setText(item.getCreated_at());

        // State codes map to a label and a color: 0 rejected in red, 1 completed in green, 2
        // pending in gray, 3 delivering in yellow. Any other code writes nothing, so a recycled
        // row keeps the label and color it showed last.
        if (item.getState() == 0) {
            statusTxt.setText(R.string.state_rejected);
            statusTxt.setTextColor(ContextCompat.getColor(statusTxt.getContext(), R.color.main_red));
        } else if (item.getState() == 1) {
            statusTxt.setText(R.string.state_completed);
            statusTxt.setTextColor(ContextCompat.getColor(statusTxt.getContext(), R.color.main_green));
        } else if (item.getState() == 2) {
            statusTxt.setText(R.string.state_pending);
            statusTxt.setTextColor(ContextCompat.getColor(statusTxt.getContext(), R.color.gray_text_color));
        } else if (item.getState() == 3) {
            statusTxt.setText(R.string.state_delivering);
            statusTxt.setTextColor(ContextCompat.getColor(statusTxt.getContext(), R.color.yellow_color2));
        }


    }

    ClickListener listener;
    @Override
    public void onClick(View view) {
        // Each dispatched position is getAdapterPosition() - 1, so adapter position 2 reports 1;
        // view ids without a matching case fall to default and do nothing.
        switch (view.getId()) {
            case R.id.date_lay:
                listener.onClickDate(getAdapterPosition() - 1);
                break;
            case R.id.order_method_lay:
                listener.onClickOrderMethod(getAdapterPosition() - 1);
                break;
            case R.id.payment_method_lay:
                listener.onClickPaymentMethod(getAdapterPosition() - 1);
                break;
            case R.id.product_lay:
                listener.onCLickProduct(getAdapterPosition() - 1);
                break;
            case R.id.delivery_fee_lay:
                listener.onClickDeliveryFee(getAdapterPosition() - 1);
                break;
            default:
                break;
        }
    }


    /**
     * Receives row taps from onClick, each position already shifted down by one from the adapter
     * position.
     */
    public interface ClickListener {
        void onClickDate(int position);
        void onClickOrderMethod(int position);
        void onClickPaymentMethod(int position);
        void onClickDeliveryFee(int position);
        void onCLickProduct(int position);
        void onClickCoupon(int position);
    }
}
