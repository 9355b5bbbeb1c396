/*
 * Binds one cart line. A front layout shows the name, description, price, count and image, and a
 * back edit layout holds plus, minus, done and delete. Selection taps change the model and then
 * report section and row to the listener. Count changes stay in the model until done is tapped or
 * the row is rebound elsewhere. The holder keeps the section and row from its last bind, and every
 * listener call uses them.
 */
package com.obvalor.shop.cart.holder;

import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.bumptech.glide.Glide;
import com.obvalor.shop.R;
import com.obvalor.shop.cart.model.CartModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.views.SmoothCheckBox;

import java.util.Locale;

public class CartItemHolder extends SectionedViewHolder implements View.OnClickListener {
    /**
     * Front shows the line and back holds the count editor; edit swaps to back, while done and
     * delete swap to front.
     */
    private ViewGroup frontLay;
    private ViewGroup backLay;

    private TextView nameTxt;
    private TextView detailTxt;
    private TextView priceTxt;
    private SmoothCheckBox checkBox;
    private TextView countTxt;
    /**
     * Both the front and back count texts show the same model count and are updated together.
     */
    private TextView frontCountTxt;



    private ImageView editImg;
    private ImageView itemImg;
    private TextView completeTxt;
    private ImageView plusImg;
    private ImageView minusImg;

    private ClickListener listener;
    private CartModel cartModel;

    /**
     * Position from the last bind; listener calls use it, and a rebind compares against it to spot
     * a moved row.
     */
    int section;
    int row;
    public CartItemHolder(View view) {
        super(view);

        // Taps on the row body do nothing; only the image reports the item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        checkBox = view.findViewById(R.id.item_check);
        itemImg = view.findViewById(R.id.item_img);
        itemImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClick(section, row);
            }
        });

        editImg = view.findViewById(R.id.edit_img);
        plusImg = view.findViewById(R.id.plus_img);
        minusImg = view.findViewById(R.id.minus_img);
        nameTxt = view.findViewById(R.id.item_name_txt);
        detailTxt = view.findViewById(R.id.detail_txt);
        priceTxt = view.findViewById(R.id.price_txt);
        frontCountTxt = view.findViewById(R.id.front_count_txt);
        countTxt = view.findViewById(R.id.count_txt1);
        completeTxt = view.findViewById(R.id.complete_txt);

        frontLay = view.findViewById(R.id.front_lay);
        backLay = view.findViewById(R.id.back_lay);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model's selection is flipped before the listener runs, so the listener sees
                // the updated value.
                if (cartModel.isSelected()) {
                    cartModel.setSelected(false);
                    listener.checkedItem(section, row,false);
                } else {
                    cartModel.setSelected(true);
                    listener.checkedItem(section, row,true);
                }
                checkBox.setChecked(cartModel.isSelected());
            }
        });
        editImg.setOnClickListener(this);
        plusImg.setOnClickListener(this);
        minusImg.setOnClickListener(this);
        completeTxt.setOnClickListener(this);
        view.findViewById(R.id.delete_txt).setOnClickListener(this);
    }

    public void bindViews(CartModel cartModel, int section, int row, CartItemHolder.ClickListener listener) {
        // A row bound to another item closes its edit layout. If the row moved (the list scrolled),
        // the count it was editing is reported as the done tap would; posted, since the listener
        // refreshes the list, which can't happen while the list binds. A row bound in its own place
        // to another item follows a delete, and that place no longer holds the edited item.
        if (this.cartModel != cartModel && backLay.getVisibility() == View.VISIBLE) {
            frontLay.setVisibility(View.VISIBLE);
            backLay.setVisibility(View.GONE);
            if (this.section != section || this.row != row) {
                final int oldSection = this.section, oldRow = this.row, count = this.cartModel.getCount();
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.changedCount(oldSection, oldRow, count);
                    }
                });
            }
        }
        this.cartModel = cartModel;
        this.listener = listener;
        this.section = section;
        this.row = row;

        // Selection is read from the model on every bind, so a recycled row never keeps the
        // previous item's check state.
        checkBox.setChecked(cartModel.isSelected());
        ProductModel item = cartModel.getItem();
        nameTxt.setText(item.getName());
        detailTxt.setText(item.getDescription());
        priceTxt.setText(String.format(Locale.CHINA, "¥ %s", item.getPrice()));
        countTxt.setText("" + cartModel.getCount());
        frontCountTxt.setText("" + cartModel.getCount());
        // Only the first image URL is loaded, converted to a string.
        if (item.getImages().size() > 0) {
            Glide.with(itemImg.getContext()).load("" + item.getImages().get(0)).into(itemImg);
        }

        // The price string is parsed as a Float and shown with two decimals, so "12.5" becomes "¥
        // 12.50(含运费0.00)". A price that is not a number throws NumberFormatException.
        String price = String.format(Locale.CHINA, "¥ %.2f(含运费0.00)", Float.valueOf(item.getPrice()));
        SpannableString ss1 = new SpannableString(price);
        // The "%.2f" format always yields a '.', so i is never -1. For "¥ 12.50(...)" the span
        // covers "¥ 12", drawing the integer part 1.3 times larger.
        int i = price.indexOf(".");
        ss1.setSpan(new RelativeSizeSpan(1.3f), 0, i, 0);
        priceTxt.setText(ss1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_txt:
                // The deleted item's row leaves its edit layout, so its next bind reports no count
                // for it.
                frontLay.setVisibility(View.VISIBLE);
                backLay.setVisibility(View.GONE);
                listener.deleteItem(section, row);
                break;
            case R.id.edit_img:
                // Opening the editor reports nothing; the count is sent later, on done or on a
                // rebind.
                frontLay.setVisibility(View.GONE);
                backLay.setVisibility(View.VISIBLE);
                break;
            case R.id.complete_txt:
                frontLay.setVisibility(View.VISIBLE);
                backLay.setVisibility(View.GONE);
                // Plus and minus only change the local count. The new count is reported to the
                // listener on this done tap, or by bindViews when the row scrolls away before it.
                listener.changedCount(section, row, cartModel.getCount());
                break;
            case R.id.minus_img:
                // Minus stops at 1, so this button never takes the count below 1.
                if (cartModel.getCount() > 1) {
                    cartModel.setCount(cartModel.getCount() - 1);
                    // Both count texts are refreshed so the front already shows the pending count.
                    countTxt.setText("" + cartModel.getCount());
                    frontCountTxt.setText("" + cartModel.getCount());
                }
                break;
            case R.id.plus_img:
                // Plus has no upper bound here.
                cartModel.setCount(cartModel.getCount() + 1);
                countTxt.setText("" + cartModel.getCount());
                frontCountTxt.setText("" + cartModel.getCount());
                break;
        }
    }

    /**
     * Section and row index the adapter's dataset; checkedHeader is called by CartHeaderHolder
     * with the same listener.
     */
    public interface ClickListener {
        void changedCount(int section, int row, int count);
        void deleteItem(int section, int row);
        void checkedItem(int section, int row, boolean value);
        void checkedHeader(int section, boolean value);
        void itemClick(int section, int row);
    }
}
