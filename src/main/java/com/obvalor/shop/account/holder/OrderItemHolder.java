/*
 * Binds one order card with store name, product, unit price, count, totals, date, status and
 * payment method. Taps on the store area, product area and action buttons go to ClickListener with
 * the adapter position minus one. Prices come from the model as strings and are parsed with
 * Float.valueOf, so they must be numeric. Both totals are the parsed price times the count.
 */
package com.obvalor.shop.account.holder;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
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

public class OrderItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    OrderModel order;
    ClickListener listener;
    private ImageView productImg;
    private TextView snameTxt, nameTxt, priceTxt, countTxt, totalPrice, totalPriceLabel,
            //状态菜单
            checkTxt, confirmTxt, cancelTxt, feedbackTxt, rejectTxt,
            //状态栏
            statuTxt, paymentTxt, orderInfoTxt;
    private ViewGroup statusLay;
    private int tmpStatus = -1;

    public OrderItemHolder(View itemView) {
        super(itemView);

        snameTxt = (TextView) itemView.findViewById(R.id.store_name);

        nameTxt = (TextView) itemView.findViewById(R.id.product_name);
        priceTxt = (TextView) itemView.findViewById(R.id.price_txt);
        countTxt = (TextView) itemView.findViewById(R.id.count_txt1);

        productImg = (ImageView) itemView.findViewById(R.id.product_img);
        totalPrice = (TextView) itemView.findViewById(R.id.total_price_txt);
        totalPriceLabel = (TextView) itemView.findViewById(R.id.total_price_label);

        statusLay = (ViewGroup) itemView.findViewById(R.id.status_lay);


        //初始化状态菜单
        checkTxt = (TextView) itemView.findViewById(R.id.check_txt);
        confirmTxt = (TextView) itemView.findViewById(R.id.confirm_txt);
        cancelTxt = (TextView) itemView.findViewById(R.id.cancel_txt);
        feedbackTxt = (TextView) itemView.findViewById(R.id.feedback_txt);
        rejectTxt = (TextView) itemView.findViewById(R.id.reject_txt);

        //初始化状态栏
        statuTxt = (TextView) itemView.findViewById(R.id.statu_txt);
        paymentTxt = (TextView) itemView.findViewById(R.id.payment_txt);
        orderInfoTxt = (TextView) itemView.findViewById(R.id.order_info_txt);

        itemView.findViewById(R.id.store_lay).setOnClickListener(this);
        itemView.findViewById(R.id.product_lay).setOnClickListener(this);
        checkTxt.setOnClickListener(this);
        confirmTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
        rejectTxt.setOnClickListener(this);
        feedbackTxt.setOnClickListener(this);
    }

    public void setTmpStatus(int tmpStatus) {
        this.tmpStatus = tmpStatus;
    }

    public void bindViews(OrderModel order, ClickListener clickListener) {
        this.order = order;
        this.listener = clickListener;

        // An order without an item leaves the product, price, totals, date and store views as the
        // previous bind set them; the count, status and payment still update.
        if(order.getItem()!=null){
            ProductModel item = order.getItem();
            nameTxt.setText(item.getName());
            // The price string is inserted as given, with no rounding.
            priceTxt.setText(String.format(Locale.CHINA, "¥ %s ", order.getPrice()));
            // Only the first image is shown; an item without images shows none.
            if (item.getImages().isEmpty()) {
                GlideApp.with(productImg.getContext()).clear(productImg);
            } else {
                GlideApp.with(productImg.getContext()).load("" + item.getImages().get(0)).into(productImg);
            }
            // The π total is the sale price times the count: a sale price of "2.5" with count 4
            // shows 10.0.
            totalPriceLabel.setText(String.format("共" + order.getCount() + "件 π：" + Float.valueOf(order.getSalePrice()) * order.getCount() + "(1￥="+order.getCurrency_rate()+")"));
            orderInfoTxt.setText(String.format("订单日期：" + order.getCreated_at()));
            // With price "12.5" and count 3 this gives "¥ 37.50". The span covers "¥ 37", up to
            // the dot, and enlarges it 1.3 times while the decimals keep their normal size. The
            // %.2f format always yields a dot here, so pos is never negative.
            String currencyStr = String.format(Locale.CHINA, "¥ %.2f", Float.valueOf(order.getPrice()) * order.getCount());
            SpannableString sp = new SpannableString(currencyStr);
            int pos = currencyStr.indexOf(".");
            sp.setSpan(new RelativeSizeSpan(1.3f), 0, pos, 0);
            totalPrice.setText(sp);
            // The item's store must be present, since its name is read without a check.
            snameTxt.setText(item.getStore().getStoreName());
        }

        countTxt.setText(String.format(Locale.CHINA, "×%d", order.getCount()));
        Logger.d("countTxt4 = " + "");
        // The status and payment labels below are set only for the listed codes; any other code
        // leaves the previous bind's text in place.
        statusLay.setVisibility(View.VISIBLE);

        //订单状态 0 拒绝，1 完成，2 待发货，3 已发货，4 退货
        if (order.getState() == 0) {
            statuTxt.setText(String.format("已拒绝"));
        } else if (order.getState() == 1) {
            statuTxt.setText(String.format("已完成"));
        } else if (order.getState() == 2) {
            statuTxt.setText(String.format("待发货"));
        } else if (order.getState() == 3) {
            statuTxt.setText(String.format("已发货"));
        } else if (order.getState() == 4) {
            statuTxt.setText(String.format("退货"));
        }


        //支付方式 1 派付 2 派积分 3 支付宝
        if (order.getCurrency() == 1) {
            paymentTxt.setText(String.format("派付"));
        } else if (order.getCurrency() == 2) {
            paymentTxt.setText(String.format("派积分"));
        } else if (order.getCurrency() == 3) {
            paymentTxt.setText(String.format("支付宝"));
        }

    }

    /**
     * Reject and cancel both go to onClickCancel, so the listener cannot tell them apart; a row at
     * adapter position 2 reports index 1.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.store_lay:
                listener.onClickStore(getAdapterPosition() - 1);
                break;

            case R.id.product_lay:
                listener.onClickProduct(getAdapterPosition() - 1);
                break;

            case R.id.check_txt:
                listener.onClickCheck(getAdapterPosition() - 1);
                break;

            case R.id.confirm_txt:
                listener.onClickConfirm(getAdapterPosition() - 1);
                break;

            case R.id.cancel_txt:
                listener.onClickCancel(getAdapterPosition() - 1);
                break;

            case R.id.reject_txt:
                listener.onClickCancel(getAdapterPosition() - 1);
                break;

            case R.id.feedback_txt:
                listener.onClickFeedback(getAdapterPosition() - 1);
                break;

        }
    }

    /**
     * Every callback receives the adapter position minus one, and there is no separate callback
     * for rejection.
     */
    public interface ClickListener {

        void onClickStore(int position);

        void onClickProduct(int position);

        void onClickCheck(int position);

        void onClickConfirm(int position);

        void onClickCancel(int position);

        void onClickFeedback(int position);
    }
}
