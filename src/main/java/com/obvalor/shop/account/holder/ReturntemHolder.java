/*
 * Fills one row of a return list from a ReturnModel. bindViews chooses one of two layouts. When
 * the return carries an order, the row shows the ordered product, its unit price, quantity and
 * total, and the order's treasure ratio, and it shows the total section. When the return carries
 * only an activity, the total section is hidden and the row shows a degree found by id in
 * SharedPrefs, and for level ids 0 to 5 it also shows a fixed level name, price and icon. A tap on
 * the product area reaches the ClickListener with the model from the latest bind, so bindViews
 * must run before any tap.
 */
package com.obvalor.shop.account.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.DegreeModel;
import com.obvalor.shop.account.model.OrderModel;
import com.obvalor.shop.account.model.ReturnModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.utils.SharedPrefs;

import java.util.Locale;

public class ReturntemHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {

    /**
     * The listener and the models are replaced on every bind, and onClick reads them, so a tap
     * always reports the row's most recent binding.
     */
    private ClickListener listener;
    private ReturnModel returnModel;
    private OrderModel order;
    private TextView priceTxt, nameTxt, detailTxt, countTxt,feeTxt,dateTxt;
    private ImageView productImg,piImg;
    private TextView piTxt,ratioTxt, periodTxt, amountTxt;
    private  ViewGroup totalLay;

    public ReturntemHolder(View itemView) {
        super(itemView);

        nameTxt = itemView.findViewById(R.id.product_name);
        detailTxt = itemView.findViewById(R.id.product_detail);
        priceTxt = itemView.findViewById(R.id.price_txt);
        countTxt = itemView.findViewById(R.id.count_txt1);
        dateTxt = itemView.findViewById(R.id.order_date_txt);
        feeTxt = itemView.findViewById(R.id.order_fee_label);
        totalLay = itemView.findViewById(R.id.delivery_fee_lay);

        productImg = itemView.findViewById(R.id.product_img);
        // Only the product area is clickable. The holder is its own listener, and onClick filters
        // by view id.
        itemView.findViewById(R.id.product_lay).setOnClickListener(this);

        piImg = itemView.findViewById(R.id.pi_img);
        // The tint does not depend on the bound item, so it is applied once here rather than on
        // every bind.
        piImg.setColorFilter(ContextCompat.getColor(piImg.getContext(),
                R.color.main_red));
        piTxt = itemView.findViewById(R.id.pi_txt);
        ratioTxt = itemView.findViewById(R.id.ratio_txt);
        periodTxt = itemView.findViewById(R.id.period_txt);
        amountTxt = itemView.findViewById(R.id.month_amount_txt);

    }

    public void bindViews(ReturnModel returnModel, boolean isSeller,ClickListener listener) {

        this.returnModel = returnModel;
        // A null order sends the bind into the activity branch below.
        this.order = returnModel.getOrder();
        this.listener = listener;
        if(order != null) {
            if (order.getItem() != null) {
                ProductModel item = order.getItem();
                nameTxt.setText(item.getName());
                if (!item.getImages().isEmpty()) {
                    GlideApp.with(productImg.getContext()).load("" + item.getImages().get(0)).into(productImg);
                } else {
                    GlideApp.with(productImg.getContext()).clear(productImg);
                }

                // The total is the unit price, parsed from a string, multiplied by the count. For
                // price "12.50" and count 3 the total is 37.50. A non-numeric price makes
                // Float.valueOf throw NumberFormatException.
                feeTxt.setText(String.format(Locale.CHINA, "共%d件商品 合计：¥ %.2f",
                        order.getCount(), (Float.valueOf(order.getPrice()) * order.getCount())));
                priceTxt.setText(String.format(Locale.CHINA, "¥ %.2f", Float.valueOf(order.getPrice())));

            }
            // The count is set even when the order has no item.
            countTxt.setText(String.format(Locale.CHINA, "×%d", order.getCount()));

            piTxt.setText(String.format(Locale.CHINA, "%s", returnModel.getPrice()));

            // isSeller picks which release amount is shown.
            if(isSeller){
                amountTxt.setText(String.format(Locale.CHINA, "%.2f", returnModel.getSeller_release()));
            }else{
                amountTxt.setText(String.format(Locale.CHINA, "%.2f", returnModel.getBuyer_release()));
            }

            periodTxt.setText(String.format(Locale.CHINA, "%d", returnModel.getPeriod()));

            // The percent sign is passed as an argument because a bare % is not allowed in the
            // format string. A ratio of 10 shows as "10 %".
            ratioTxt.setText(String.format(Locale.CHINA, "%d %s",
                    order.getTreasure_ratio(), "%"));

            // Made visible again because the activity branch hides this section on holders that
            // get recycled.
            totalLay.setVisibility(View.VISIBLE);
        }else{
            if(returnModel.getActivity() != null) {

                totalLay.setVisibility(View.GONE);
                DegreeModel degreeModel = null;
                // Linear scan over the cached degrees, where the first matching id wins. If none
                // matches, degreeModel stays null and this block updates nothing.
                for (DegreeModel model : SharedPrefs.getDegrees(productImg.getContext())) {

                    if(returnModel.getActivity().getDegreeId() == model.getId() ){
                        degreeModel = model;
                        break;
                    }
                }

                if(degreeModel != null){
                    nameTxt.setText(degreeModel.getName());
                    GlideApp.with(productImg.getContext()).load("" + degreeModel.getImage()).into(productImg);

                    piTxt.setText(String.format(Locale.CHINA, "%s", returnModel.getPrice()));

                    if(isSeller){
                        amountTxt.setText(String.format(Locale.CHINA, "%.2f", returnModel.getSeller_release()));
                    }else{
                        amountTxt.setText(String.format(Locale.CHINA, "%.2f", returnModel.getBuyer_release()));
                    }

                    periodTxt.setText(String.format(Locale.CHINA, "%d", returnModel.getPeriod()));

                    ratioTxt.setText(String.format(Locale.CHINA, "%d %s",
                            degreeModel.getRatio(), "%"));
                }

                // This runs whether or not a degree was found. For any id of 0 or more it
                // overwrites the amount, period, ratio and price text. Only ids 0 to 5 also change
                // the name, price and icon.
                int getlevelId = returnModel.getActivity().getlevelId();
                if (getlevelId >= 0) {
                    if (getlevelId <= 5) {
                        GlideApp.with(productImg.getContext()).clear(productImg);
                    }
                    if (getlevelId == 0) {
                        nameTxt.setText(String.format("无分身"));
                        priceTxt.setText(String.format("¥ 0.00"));
                        // Level icons are set as the background, so the Glide image is cleared
                        // above to keep it from being drawn on top of them.
                        productImg.setBackgroundResource(R.drawable.ic_level0);

                    } else if (getlevelId == 1) {
                        nameTxt.setText(String.format("铜卡会员"));
                        priceTxt.setText(String.format("¥ 0.00"));
                        productImg.setBackgroundResource(R.drawable.ic_level1);

                    } else if (getlevelId == 2) {
                        nameTxt.setText(String.format("银卡会员"));
                        priceTxt.setText(String.format("¥ 3000.00"));
                        productImg.setBackgroundResource(R.drawable.ic_level2);

                    } else if (getlevelId == 3) {
                        nameTxt.setText(String.format("金卡会员"));
                        priceTxt.setText(String.format("¥ 6000.00"));
                        productImg.setBackgroundResource(R.drawable.ic_level3);

                    } else if (getlevelId == 4) {
                        nameTxt.setText(String.format("转卡会员"));
                        priceTxt.setText(String.format("¥ 9000.00"));
                        productImg.setBackgroundResource(R.drawable.ic_level4);

                    } else if (getlevelId == 5) {
                        nameTxt.setText(String.format("城市合伙人"));
                        priceTxt.setText(String.format("¥ 100000.00"));
                        productImg.setBackgroundResource(R.drawable.ic_level5);

                    }

                    // Unlike the order branch, this always shows the buyer release, whatever
                    // isSeller is.
                    amountTxt.setText(String.format(Locale.CHINA, "%.2f", returnModel.getBuyer_release()));
                    periodTxt.setText(String.format(Locale.CHINA, "%d",returnModel.getPeriod()));

                    // Fixed at 5 and shown as "5 %". It replaces any degree ratio set above.
                    int ratio = 5;
                    ratioTxt.setText(String.format(Locale.CHINA, "%d %s", ratio,"%"));
                    piTxt.setText(String.format(Locale.CHINA, "%s", returnModel.getPrice()));
                }
            }
        }


        // Set outside both branches, so every bind updates the date even when neither an order nor
        // an activity is present.
        dateTxt.setText(String.format(""+returnModel.getCreated_at()));

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.product_lay){
            // Reports one less than the adapter position, so adapter position 4 reaches the
            // listener as 3.
            listener.onClickProduct(getAdapterPosition()-1, returnModel);
        }
    }

    public interface ClickListener {
        void onClickProduct(int position, ReturnModel model);
    }
}
