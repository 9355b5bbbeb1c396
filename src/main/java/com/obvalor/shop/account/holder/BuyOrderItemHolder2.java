/*
 * Binds one purchase-order row that carries four action texts (check, confirm, cancel, feedback)
 * besides its store and product areas. The constructor resolves the views and makes this holder
 * the click handler for six views. bindViews fills the product, store and totals from an
 * OrderModel, then shows or hides the action texts according to the order state. onClick forwards
 * each tap to the matching ClickListener method with the adapter position less one; the listener
 * is set only in bindViews, so binding must happen before any tap.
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

public class BuyOrderItemHolder2 extends RecyclerView.ViewHolder  implements View.OnClickListener {

    public BuyOrderItemHolder2(View itemView) {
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

        itemView.findViewById(R.id.store_lay).setOnClickListener(this);
        itemView.findViewById(R.id.product_lay).setOnClickListener(this);
        checkTxt.setOnClickListener(this);
        confirmTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
        feedbackTxt.setOnClickListener(this);

    }

    private TextView countTxt;
    private ImageView productImg;
    private TextView snameTxt;
    private TextView nameTxt, priceTxt;
    private TextView totalPriceLabel;
    private TextView totalPrice;
    private ViewGroup statusLay;
    private TextView checkTxt, confirmTxt, cancelTxt, feedbackTxt;

    OrderModel order;

    /**
     * Item-dependent fields are filled only when the order has an item; the count is always
     * written.
     */
    public void bindViews(OrderModel item, ClickListener listener) {

        this.order = item;
        this.listener = listener;

        if (item.getItem() != null) {
            ProductModel product = item.getItem();
            nameTxt.setText(product.getName());
            priceTxt.setText(String.format(Locale.CHINA, "¥ %s ", item.getPrice()));
            // Clearing the ImageView when there are no images keeps a recycled row from showing
            // the previous product's picture.
            if (product.getImages().isEmpty()) {
                GlideApp.with(productImg.getContext()).clear(productImg);
            } else {
                GlideApp.with(productImg.getContext()).load("" + product.getImages().get(0)).into(productImg);
            }

            totalPriceLabel.setText(String.format(Locale.CHINA, "共%d件商品, 实支：", item.getCount()));

            // Example: price 8 and count 5 give "¥ 40.00(含运费0.00)". Locale.CHINA keeps the
            // separator a '.', so indexOf finds the first one at index 4 and the 1.3× span
            // enlarges "¥ 40".
            String priceText = String.format(Locale.CHINA, "¥ %.2f(含运费0.00)", Float.valueOf(item.getPrice()) * item.getCount());
            SpannableString sp = new SpannableString(priceText);
            int foot = priceText.indexOf(".");
            sp.setSpan(new RelativeSizeSpan(1.3f), 0, foot, 0);
            totalPrice.setText(sp);

            snameTxt.setText(product.getStore().getStoreName());
        }
        countTxt.setText(String.format(Locale.CHINA, "×%d", item.getCount()));
        Logger.d("countTxt4 = ");


        // statusLay is reset to visible and then hidden by each of states 0 to 3, so it stays
        // visible only for other state codes. States 0 and 2 leave the four action texts as the
        // previous binding set them, which matters once rows are recycled.
        statusLay.setVisibility(View.VISIBLE);
        if (item.getState() == 0) {
            statusLay.setVisibility(View.GONE);

        } else if (item.getState() == 1) {
            // In state 1 the cancel and feedback texts are shown, while confirm and check are
            // hidden.
            statusLay.setVisibility(View.GONE);
            confirmTxt.setVisibility(View.GONE);
            cancelTxt.setVisibility(View.VISIBLE);
            feedbackTxt.setVisibility(View.VISIBLE);
            checkTxt.setVisibility(View.GONE);
        } else if (item.getState() == 2) {
            statusLay.setVisibility(View.GONE);
        } else if (item.getState() == 3) {
            statusLay.setVisibility(View.GONE);

            // In state 3 only the confirm text is shown among the four actions.
            confirmTxt.setVisibility(View.VISIBLE);
            feedbackTxt.setVisibility(View.GONE);
            cancelTxt.setVisibility(View.GONE);
            checkTxt.setVisibility(View.GONE);
        }

    }

    ClickListener listener;
    @Override
    public void onClick(View view) {
        // Six cases, each passing getAdapterPosition() - 1, so adapter position 1 reports 0;
        // unmatched view ids are ignored.
        switch (view.getId()) {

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
                listener.onClickStore(getAdapterPosition() -1);
                break;
            default:
                break;
        }
    }


    /**
     * Receives taps from onClick: the two navigation areas and the four order actions, each with
     * the shifted position.
     */
    public interface ClickListener {
        void onClickProduct(int position);
        void onClickStore(int position);
        void onClickCheck(int position);
        void onClickConfirm(int position);
        void onClickCancel(int position);
        void onClickFeedback(int position);
    }
}
