/*
 * Binds one after-sale order row in a RecyclerView. The constructor looks up the row's views once
 * and makes this holder the click handler for the store, product and status areas. bindViews fills
 * those views from an OrderModel and stores the caller's listener. onClick turns a tap into a
 * ClickListener callback carrying the adapter position less one, so bindViews must have run before
 * any tap is handled, because the listener field is set only there.
 */
package com.obvalor.shop.account.holder;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.OrderModel;
import com.obvalor.shop.home.model.ProductModel;

import java.util.Locale;

public class AfterSaleHolder  extends RecyclerView.ViewHolder implements View.OnClickListener{


    public AfterSaleHolder(View itemView) {
        super(itemView);

        snameTxt = itemView.findViewById(R.id.store_name);
        nameTxt = itemView.findViewById(R.id.product_name);
        priceTxt = itemView.findViewById(R.id.price_txt);
        countTxt = itemView.findViewById(R.id.count_txt1);
        productImg = itemView.findViewById(R.id.product_img);
        totalPrice = itemView.findViewById(R.id.total_price_txt);
        totalPriceLabel = itemView.findViewById(R.id.total_price_label);
        statusLay = itemView.findViewById(R.id.status_lay);

        itemView.findViewById(R.id.store_lay).setOnClickListener(this);
        itemView.findViewById(R.id.product_lay).setOnClickListener(this);
        statusLay.setOnClickListener(this);
    }

    private TextView snameTxt;
    private ImageView productImg;
    private TextView nameTxt, priceTxt, countTxt;
    private TextView totalPriceLabel;
    private TextView totalPrice;
    private ViewGroup statusLay;

    OrderModel order;

    /**
     * Product name, prices, image and store name are written only when the order has an item; the
     * count line is written in every case.
     */
    public void bindViews(OrderModel item, ClickListener listener) {

        this.order = item;
        this.listener = listener;

        if (item.getItem() != null) {
            ProductModel product = item.getItem();
            nameTxt.setText(product.getName());
            priceTxt.setText(String.format(Locale.CHINA, "¥ %s ", item.getPrice()));
            // Clearing the ImageView when the product has no images stops a recycled row from
            // keeping the previous order's picture.
            if (product.getImages().isEmpty()) {
                GlideApp.with(productImg.getContext()).clear(productImg);
            } else {
                GlideApp.with(productImg.getContext()).load("" + product.getImages().get(0)).into(productImg);
            }

            totalPriceLabel.setText(String.format(Locale.CHINA, "共%d件商品, 实支：", item.getCount()));

            // The total is unit price times count: price 12.5 and count 2 give "¥ 25.00(含运费0.00)".
            // Locale.CHINA makes %.2f use '.' as the decimal point, so indexOf finds the price's
            // point at index 4 and the 1.3× span enlarges "¥ 25", the integer part. The later
            // "0.00" is never reached because indexOf returns the first match.
            String priceText = String.format(Locale.CHINA, "¥ %.2f(含运费0.00)", Float.valueOf(item.getPrice()) * item.getCount());
            SpannableString sp = new SpannableString(priceText);
            int foot = priceText.indexOf(".");
            sp.setSpan(new RelativeSizeSpan(1.3f), 0, foot, 0);
            totalPrice.setText(sp);

            snameTxt.setText(product.getStore().getStoreName());
        }
        countTxt.setText(String.format(Locale.CHINA, "×%d", item.getCount()));

    }

    ClickListener listener;
    @Override
    public void onClick(View view) {
        // Every case reports getAdapterPosition() - 1, so a row at adapter position 3 is reported
        // as 2; view ids without a case are ignored.
        switch (view.getId()) {

            case R.id.status_lay:
                listener.onClickStatus(getAdapterPosition() - 1);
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


    public interface ClickListener {
        void onClickProduct(int position);
        void onClickStore(int position);
        void onClickStatus(int position);
    }
}
