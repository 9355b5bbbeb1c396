/*
 * Shows up to two products side by side, the left half from list index 0 and the right half from
 * index 1. A tap on either half is reported to a RecentProductHeaderListener as that product's id.
 * The constructor looks up the views and wires the two click handlers. Those handlers read the
 * products list and listener saved by bindView, so bindView must run first. bindView hides both
 * halves, then fills and reveals each half whose index exists; entries after index 1 are ignored.
 */
package com.obvalor.shop.home.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvalor.shop.R;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.utils.ReturnUtil;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class RecentHeaderHolder extends RecyclerView.ViewHolder {

    public interface RecentProductHeaderListener{
        void onClickItem(long product_id);
    }




    private ImageView img1,img2;
    private ViewGroup leftLay,rightLay;
    private TextView priceTxt1,priceTxt2,nameTxt1,nameTxt2;
    private TextView periodTxt1,ratioTxt1,periodTxt2,ratioTxt2;

    private ImageView piImg1,yuanImg1,piImg2,yuanImg2;

    private RecentProductHeaderListener listener;
    /**
     * Kept so the click handlers can look up the id of the tapped product at tap time.
     */
    private List<ProductModel> products;


    public RecentHeaderHolder(View view) {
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
                // The left half is tied to element 0 and is made visible only when the list has at
                // least one element.
                listener.onClickItem(products.get(0).getId());
            }
        });

        rightLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right half is tied to element 1 and is made visible only when the list has
                // at least two elements.
                listener.onClickItem(products.get(1).getId());
            }
        });
    }


    public void bindView(List<ProductModel> products,RecentProductHeaderListener listener){
        this.products = products;
        this.listener = listener;

        // Both halves start hidden on every bind so a recycled header never shows stale products;
        // INVISIBLE keeps their space in the layout.
        leftLay.setVisibility(View.INVISIBLE);
        rightLay.setVisibility(View.INVISIBLE);

        if (products.size() >0){
            ProductModel model =products.get(0);
            leftLay.setVisibility(View.VISIBLE);
            // Only the first image of the product is shown, and get(0) is called without a size
            // check, so each shown product needs at least one image.
            Glide.with(leftLay.getContext()).load(""+model.getImages().get(0)).into(img1);

            priceTxt1.setText(String.format(Locale.CHINA, "¥ %s", model.getPrice()));
            // The text is the treasure_ratio string resource followed by the ratio and "%", so a
            // ratio of 30 reads as that label, then "30%".
            ratioTxt1.setText(String.format(Locale.CHINA, "%s%s%s", ratioTxt1.getContext().getString(R.string.treasure_ratio), model.getTreasure_ratio(), "%"));
            try {
                // If ReturnUtil.getPeriod throws JSONException, the period text is cleared instead
                // of keeping the previous product's value.
                periodTxt1.setText(String.format(Locale.CHINA, "周期:%s", ReturnUtil.getPeriod(periodTxt1.getContext(), model.getTreasure_ratio())));
            } catch (JSONException e) {
                e.printStackTrace();
                periodTxt1.setText("");
            }
            piImg1.setColorFilter(ContextCompat.getColor(piImg1.getContext(), R.color.main_red));
            yuanImg1.setColorFilter(ContextCompat.getColor(yuanImg1.getContext(),R.color.main_red));

            // Type 1 shows piImg1 and the ratio; type 2 shows yuanImg1 and hides the ratio. Other
            // values leave the previous visibilities in place.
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

            // leftLay's context is used for the right image; both halves belong to the same header
            // view.
            Glide.with(leftLay.getContext()).load(""+model.getImages().get(0)).into(img2);

            priceTxt2.setText(String.format(Locale.CHINA, "¥ %s", model.getPrice()));
            ratioTxt2.setText(String.format(Locale.CHINA, "%s%s%s", ratioTxt2.getContext().getString(R.string.treasure_ratio), model.getTreasure_ratio(), "%"));
            try {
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
