/*
 * Fills a two-slot row with up to two products, the left slot from list index 0 and the right slot
 * from index 1. A tap on a slot is sent to a RecentProductListener as the product id. The
 * constructor looks up the views and attaches click handlers. Those handlers read the products and
 * listener fields, which only bindView assigns, so a slot can be tapped only after a bind.
 * bindView logs the list size, hides both slots, then fills and reveals each slot whose index
 * exists; later entries are not shown.
 */
package com.obvalor.shop.home.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.utils.ReturnUtil;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class RecentProductHolder extends RecyclerView.ViewHolder {


    public interface RecentProductListener{
        void onClickItem(long product_id);
    }




    private ImageView img1,img2;
    private ViewGroup leftLay,rightLay;
    private TextView priceTxt1,priceTxt2,nameTxt1,nameTxt2;
    private TextView periodTxt1,ratioTxt1,periodTxt2,ratioTxt2;

    private ImageView piImg1,yuanImg1,piImg2,yuanImg2;

    private RecentProductListener listener;
    /**
     * Saved on each bind and read by the click handlers when a slot is tapped.
     */
    private List<ProductModel> products;


    public RecentProductHolder(View view) {
        super(view);

        leftLay = (ViewGroup)view.findViewById(R.id.left_lay);
        rightLay = (ViewGroup)view.findViewById(R.id.right_lay);
        img1 = (ImageView)view.findViewById(R.id.product_img1);
        img2 = (ImageView)view.findViewById(R.id.product_img2);
        piImg1 = (ImageView)view.findViewById(R.id.pi_img1);
        piImg2 = (ImageView)view.findViewById(R.id.pi_img2);
        yuanImg1 = (ImageView)view.findViewById(R.id.yuan_img1);
        yuanImg2 = (ImageView)view.findViewById(R.id.yuan_img2);

        priceTxt1 = (TextView)view.findViewById(R.id.product_price1);
        priceTxt2 = (TextView)view.findViewById(R.id.product_price2);
        ratioTxt1 = (TextView)view.findViewById(R.id.product_ratio1);
        ratioTxt2 = (TextView)view.findViewById(R.id.product_ratio2);
        nameTxt1 = (TextView)view.findViewById(R.id.product_name1);
        nameTxt2 = (TextView) view.findViewById(R.id.product_name2);
        periodTxt1 = (TextView) view.findViewById(R.id.product_period1);
        periodTxt2 = (TextView)view.findViewById(R.id.product_period2);

        leftLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses element 0, the product bound into the left slot; that slot is shown only
                // for a non-empty list.
                listener.onClickItem(products.get(0).getId());
            }
        });

        rightLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses element 1, the product bound into the right slot; that slot is shown only
                // when the list holds two or more products.
                listener.onClickItem(products.get(1).getId());
            }
        });
    }


    public void bindView(List<ProductModel> products,RecentProductListener listener){
        this.products = products;
        this.listener = listener;

        Logger.e("products="+products.size());

        // Resetting both slots on every bind keeps a recycled row from showing old products;
        // INVISIBLE preserves their layout space.
        leftLay.setVisibility(View.INVISIBLE);
        rightLay.setVisibility(View.INVISIBLE);

        if (products.size() >0){
            ProductModel model =products.get(0);
            leftLay.setVisibility(View.VISIBLE);
            // get(0) on the image list has no size check, so each product placed in a slot must
            // carry at least one image.
            Glide.with(leftLay.getContext()).load(""+model.getImages().get(0)).into(img1);

            priceTxt1.setText(String.format(Locale.CHINA, "¥ %s", model.getPrice()));
            // The ratio label comes from the treasure_ratio string resource and is followed by the
            // ratio and "%", for example the label then "30%".
            ratioTxt1.setText(String.format(Locale.CHINA, "%s%s%s", ratioTxt1.getContext().getString(R.string.treasure_ratio), model.getTreasure_ratio(), "%"));
            try {
                // periodTxt2's context is passed for the left slot's period; both text views
                // belong to the same row, so the context is the same.
                periodTxt1.setText(String.format(Locale.CHINA, "周期:%s", ReturnUtil.getPeriod(periodTxt2.getContext(), model.getTreasure_ratio())));
            } catch (JSONException e) {
                e.printStackTrace();
                periodTxt1.setText("");
            }
            piImg1.setColorFilter(ContextCompat.getColor(piImg1.getContext(), R.color.main_red));
            yuanImg1.setColorFilter(ContextCompat.getColor(yuanImg1.getContext(),R.color.main_red));

            // Payment type 1 shows piImg1 with the ratio; type 2 shows yuanImg1 and hides the
            // ratio. Any other type keeps whatever the earlier bind set.
            if (model.getPayment_type() == 1) {
                piImg1.setVisibility(View.VISIBLE);
                yuanImg1.setVisibility(View.GONE);
                ratioTxt1.setVisibility(View.VISIBLE);
            } else if (model.getPayment_type() == 2) {
                piImg1.setVisibility(View.GONE);
                yuanImg1.setVisibility(View.VISIBLE);
                ratioTxt1.setVisibility(View.GONE);
            }

            nameTxt1.setText(model.getName());
        }

        if (products.size()>1){
            ProductModel model =products.get(1);
            rightLay.setVisibility(View.VISIBLE);

            // The right image is loaded with leftLay's context, which belongs to the same row view
            // as img2.
            Glide.with(leftLay.getContext()).load(""+model.getImages().get(0)).into(img2);

            priceTxt2.setText(String.format(Locale.CHINA, "¥ %s", model.getPrice()));
            ratioTxt2.setText(String.format(Locale.CHINA, "%s%s%s", ratioTxt2.getContext().getString(R.string.treasure_ratio), model.getTreasure_ratio(), "%"));
            try {
                // A JSONException from ReturnUtil.getPeriod clears the right slot's period text
                // rather than leaving an older value.
                periodTxt2.setText(String.format(Locale.CHINA, "周期:%s", ReturnUtil.getPeriod(periodTxt2.getContext(), model.getTreasure_ratio())));
            } catch (JSONException e) {
                e.printStackTrace();
                periodTxt2.setText("");
            }
            piImg2.setColorFilter(ContextCompat.getColor(piImg2.getContext(), R.color.main_red));
            yuanImg2.setColorFilter(ContextCompat.getColor(yuanImg2.getContext(),R.color.main_red));

            if (model.getPayment_type() == 1) {
                piImg2.setVisibility(View.VISIBLE);
                yuanImg2.setVisibility(View.GONE);
                ratioTxt2.setVisibility(View.VISIBLE);
            } else if (model.getPayment_type() == 2) {
                piImg2.setVisibility(View.GONE);
                yuanImg2.setVisibility(View.VISIBLE);
                ratioTxt2.setVisibility(View.GONE);
            }

            nameTxt2.setText(model.getName());

        }else {
            rightLay.setVisibility(View.INVISIBLE);
        }
    }
}
