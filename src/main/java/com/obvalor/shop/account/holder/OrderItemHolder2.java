/*
 * Fills one order row in a list with the ordered product's name, price, first image, item count,
 * computed total and store name, and shows the action buttons that fit the order's state. Taps on
 * the store area, the product area and the four action labels all arrive in onClick, which
 * forwards them to the ClickListener with an index one lower than the adapter position. bindViews
 * must run before any tap, because onClick reads the listener that bindViews stores. Holders are
 * reused, so each bind overwrites the stored order and listener and resets the visibility of the
 * action bar.
 */
package com.obvalor.shop.account.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.OrderModel;
import com.obvalor.shop.home.model.ProductModel;

import java.util.Locale;

public class OrderItemHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener{

    private TextView snameTxt;
    private TextView nameTxt;
    private TextView priceTxt;
    private TextView countTxt;
    private ImageView productImg;
    private TextView totalPriceLabel;
    private TextView totalPrice;
    private ViewGroup statusLay;
    private TextView checkTxt;
    private TextView confirmTxt;
    private TextView cancelTxt;
    private TextView feedbackTxt;

    /**
     * Both fields are replaced on every bindViews call; onClick uses the listener stored by the
     * most recent bind.
     */
    ClickListener listener;
    OrderModel order;

    public OrderItemHolder2(View itemView) {
        super(itemView);
        snameTxt = itemView.findViewById(R.id.store_name);
        nameTxt = itemView.findViewById(R.id.product_name);
        priceTxt = itemView.findViewById(R.id.price_txt);
        countTxt = itemView.findViewById(R.id.count_txt1);
        productImg = itemView.findViewById(R.id.product_img);
        totalPrice = itemView.findViewById(R.id.total_price_txt);

        totalPriceLabel = itemView.findViewById(R.id.total_price_label);
        statusLay = itemView.findViewById(R.id.status_lay);
        checkTxt = itemView.findViewById(R.id.check_txt);
        confirmTxt = itemView.findViewById(R.id.confirm_txt);
        cancelTxt = itemView.findViewById(R.id.cancel_txt);
        feedbackTxt = itemView.findViewById(R.id.feedback_txt);

        // All six click targets share this holder as their listener and are told apart by view id
        // in onClick.
        itemView.findViewById(R.id.store_lay).setOnClickListener(this);
        itemView.findViewById(R.id.product_lay).setOnClickListener(this);
        checkTxt.setOnClickListener(this);
        confirmTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
        feedbackTxt.setOnClickListener(this);
    }

    public void bindViews(OrderModel order, ClickListener listener) {
        this.order = order;
        this.listener = listener;

        // Without a product, the name, price, image, total and store views are not cleared and
        // keep what the reused view last showed; only the count below is always refreshed.
        if(order.getItem() != null) {
            ProductModel product = order.getItem();
            nameTxt.setText(product.getName());
            priceTxt.setText(String.format(Locale.CHINA, "¥ %s ", order.getPrice()));

            // Only the first image is loaded, so the product needs at least one image; get(0) on
            // an empty list throws IndexOutOfBoundsException.
            GlideApp.with(productImg.getContext()).load("" + product.getImages().get(0)).into(productImg);
            totalPriceLabel.setText(String.format(Locale.CHINA, "共%d件商品, 实支：", order.getCount()));
            // The total is the price passed through Float.valueOf times the count, to two
            // decimals: price 12.5 and count 3 give "¥ 37.50".
            totalPrice.setText(String.format(Locale.CHINA, "¥ %.2f", Float.valueOf(order.getPrice()) * order.getCount()));
            snameTxt.setText(product.getStore().getStoreName());
        }

        countTxt.setText(String.format(Locale.CHINA, "×%d", order.getCount()));
        Logger.d("countTxt3 = ");

        // The bar is made visible first so that a reused row hidden for state 0 or 2 shows again
        // for states 1 and 3; any other state leaves the bar visible with the buttons as last set.
        statusLay.setVisibility(View.VISIBLE);
        if(order.getState() == 0) {
            statusLay.setVisibility(View.GONE);
        } else if(order.getState() == 1) {
            feedbackTxt.setVisibility(View.VISIBLE);
            cancelTxt.setVisibility(View.VISIBLE);
            confirmTxt.setVisibility(View.GONE);
            checkTxt.setVisibility(View.GONE);
        } else if(order.getState() == 2) {
            statusLay.setVisibility(View.GONE);
        } else if(order.getState() == 3) {
            // State 3 shows only confirm.
            confirmTxt.setVisibility(View.VISIBLE);
            feedbackTxt.setVisibility(View.GONE);
            cancelTxt.setVisibility(View.GONE);
            checkTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch reports getAdapterPosition() minus one, so adapter position 3 reaches the
        // listener as index 2; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.check_txt:
                listener.onClickCheck(getAdapterPosition() - 1);
                break;

            case R.id.confirm_txt:
                listener.onClickConfirm(getAdapterPosition() - 1);
                break;

            case R.id.cancel_txt:
                listener.onClickCancel(getAdapterPosition() - 1);
                break;

            case R.id.feedback_txt:
                listener.onClickFeedback(getAdapterPosition() - 1);
                break;

            case R.id.product_lay:
                listener.onClickProduct(getAdapterPosition() - 1);
                break;

            case R.id.store_lay:
                listener.onClickStore(getAdapterPosition() - 1);
                break;
        }
    }

    /**
     * Each callback receives the shifted index computed in onClick.
     */
    public interface ClickListener {
        void onClickCheck(int index);
        void onClickConfirm(int index);
        void onClickCancel(int index);
        void onClickFeedback(int index);
        void onClickProduct(int index);
        void onClickStore(int index);
    }
}
