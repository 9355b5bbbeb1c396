/*
 * Binds one line of an order being confirmed: product name, unit price, image, store name and
 * payment icon, plus a quantity stepper. bindViews stores the cart, rate and listener, sets the
 * fixed fields, and then calls updateUI. updateUI formats the count and subtotal and, for payment
 * type 1, the π amount and return figures from ReturnUtil. Plus and minus change the model's
 * count, redraw through updateUI, and report the adapter position and new count to the listener.
 */
package com.obvalor.shop.cart.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.cart.model.CartModel;
import com.obvalor.shop.cart.model.RateModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.utils.ReturnUtil;

import java.util.Locale;

import org.json.JSONException;

public class ConfirmOrderItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ClickListener listener;
    private TextView nameTxt;
    private TextView priceTxt;
    private TextView countTxt;
    private TextView totalDetailTxt;
    private TextView totalPriceTxt;
    private TextView feeTxt;

    private ImageView productImg;

    private CartModel cartModel;
    /**
     * Divisor that turns the item price into a π amount in updateUI.
     */
    private RateModel ratio;
    private ImageView piImg;
    private ImageView yuanImg;
    private ViewGroup piLay;
    private TextView piPriceTxt;
    private TextView returnPeriodTxt;
    private TextView returnAmountTxt;
    private ImageView plusImg;
    private ImageView minusImg;
    private TextView snameTxt;

    public ConfirmOrderItemHolder(View view) {
        super(view);

        nameTxt = view.findViewById(R.id.product_name);
        priceTxt = view.findViewById(R.id.price_txt);
        countTxt = view.findViewById(R.id.count_txt1);
        feeTxt = view.findViewById(R.id.fee_txt);
        totalPriceTxt = view.findViewById(R.id.total_price_txt);
        totalDetailTxt = view.findViewById(R.id.total_detail_txt);
        productImg = view.findViewById(R.id.product_img);
        piImg = view.findViewById(R.id.pi_img);
        yuanImg = view.findViewById(R.id.yuan_img);
        view.findViewById(R.id.product_lay).setOnClickListener(this);
        view.findViewById(R.id.payment_method_lay).setOnClickListener(this);
        piLay = view.findViewById(R.id.pi_lay);
        piPriceTxt = view.findViewById(R.id.pi_price_txt);
        returnPeriodTxt = view.findViewById(R.id.return_period_txt);
        returnAmountTxt = view.findViewById(R.id.return_amount_txt);
        plusImg = view.findViewById(R.id.plus_img);
        minusImg = view.findViewById(R.id.minus_img);
        plusImg.setOnClickListener(this);
        minusImg.setOnClickListener(this);
        snameTxt = view.findViewById(R.id.store_name);
    }

    public void bindViews(CartModel cart, RateModel ratio, ClickListener listener) {
        this.cartModel = cart;
        this.listener = listener;
        this.ratio = ratio;

        ProductModel item = cartModel.getItem();

        nameTxt.setText(item.getName());
        priceTxt.setText(String.format(Locale.CHINA, "¥ %s", item.getPrice()));
        // A product without images shows none.
        if (item.getImages().size() > 0) {
            GlideApp.with(productImg.getContext()).load("" + item.getImages().get(0)).into(productImg);
        }
        // Both icons are tinted main red on every bind, whichever one ends up visible.
        piImg.setColorFilter(ContextCompat.getColor(piImg.getContext(), R.color.main_red));
        yuanImg.setColorFilter(ContextCompat.getColor(yuanImg.getContext(), R.color.main_red));
        // Type 1 shows the π icon and type 2 the yuan icon; other values leave both visibilities
        // as they were.
        if (item.getPayment_type() == 1) {
            piImg.setVisibility(View.VISIBLE);
            yuanImg.setVisibility(View.GONE);

        } else if (item.getPayment_type() == 2) {
            piImg.setVisibility(View.GONE);
            yuanImg.setVisibility(View.VISIBLE);
        }
        snameTxt.setText(item.getStore().getStoreName());
        updateUI();
    }

    /**
     * Redraws every count-dependent field from the stored model, so it must run after bindViews
     * has set cartModel and ratio.
     */
    private void updateUI() {
        ProductModel item = cartModel.getItem();
        countTxt.setText(String.format(Locale.CHINA, "%d", cartModel.getCount()));
        totalDetailTxt.setText(String.format(Locale.CHINA, "共%d件商品 小计：", cartModel.getCount()));
        // Subtotal is unit price × count, so "12.50" × 3 prints "¥ 37.50".
        totalPriceTxt.setText(String.format(Locale.CHINA, "¥ %.2f",  Float.valueOf(item.getPrice()) * cartModel.getCount()));

        // The π section and its return figures show only for payment type 1; other types hide it.
        if (item.getPayment_type() == 1) {
            piLay.setVisibility(View.VISIBLE);
            // Per-unit π amount is price ÷ currency ratio. A price of 20 with ratio 4 gives 5.0,
            // so 3 units show "15.00 π".
            double amount = Float.valueOf(item.getPrice()) / ratio.getCurrencyRatio();
            piPriceTxt.setText(String.format(Locale.CHINA, "%.2f π", amount * cartModel.getCount()));
            // ReturnUtil receives the treasure ratio, the per-unit π amount as text, and the
            // count.
            returnAmountTxt.setText(ReturnUtil.getBuyerValue(returnAmountTxt.getContext(), item.getTreasure_ratio(),
                    String.valueOf(amount),
                    cartModel.getCount()));
            // If the period can't be parsed, the exception is logged and the period text is
            // cleared.
            try {
                returnPeriodTxt.setText(ReturnUtil.getPeriod(returnPeriodTxt.getContext(), item.getTreasure_ratio()));
            } catch (JSONException e) {
                e.printStackTrace();
                returnPeriodTxt.setText("");
            }
        } else {
            piLay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Positions come from getAdapterPosition at click time, so they follow the row's current
        // place and can be RecyclerView.NO_POSITION (-1) while a layout is pending.
        switch (v.getId()) {
            case R.id.product_lay:
                listener.onClickProduct(getAdapterPosition());
                break;
            case R.id.payment_method_lay:
                listener.onClickMethod(getAdapterPosition());
                break;
            case R.id.plus_img:
                // The count is stored and redrawn before the listener runs, so the listener sees
                // the new count; plus has no upper bound.
                cartModel.setCount(cartModel.getCount() + 1);
                updateUI();
                listener.onClickPulMin(getAdapterPosition(), cartModel.getCount());
                break;
            case R.id.minus_img:
                // Minus stops at 1; at that point nothing is redrawn or reported.
                if (cartModel.getCount() > 1) {
                    cartModel.setCount(cartModel.getCount() - 1);
                    updateUI();
                    listener.onClickPulMin(getAdapterPosition(), cartModel.getCount());
                }
                break;

        }
    }

    /**
     * Every callback takes the flat adapter position; onClickPulMin also gets the count already
     * stored in the model.
     */
    public interface ClickListener {
        void onClickProduct(int position);
        void onClickMethod(int position);
        void onClickPulMin(int position, int count);
    }
}
