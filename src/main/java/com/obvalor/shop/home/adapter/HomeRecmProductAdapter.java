/*
 * Shows recommended products two per row: each element of products is itself a list of
 * ProductModel, and its first two entries fill the left and right halves. The row's click
 * listeners are created once per holder, but they read the holder's products and listener fields,
 * which bindView replaces, so a recycled row reports the ids of the products it now shows. The
 * payment type of each product chooses which currency icon appears and whether the ratio text is
 * shown.
 */
package com.obvalor.shop.home.adapter;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvalor.shop.R;
import com.obvalor.shop.home.holder.RecommendProductsHolder;
import com.obvalor.shop.home.model.ProductModel;

import java.util.List;
import java.util.Locale;

public class HomeRecmProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each element must be a List<ProductModel>; onBindViewHolder casts it unchecked.
     */
    private List<Object> products;
    private final RecommendProductsHolder.RecommendProductListener listener;

    public HomeRecmProductAdapter(@NonNull List<Object> products,
                                  @NonNull RecommendProductsHolder.RecommendProductListener listener) {
        this.products = products;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recm_product_item, parent, false);
        return new RecmProductHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast fails only when the list is used, not at this line, if an element
        // holds another element type.
        List<ProductModel> products = (List<ProductModel>)this.products.get(position);
        RecmProductHolder productHolder = (RecmProductHolder)holder;
        productHolder.bindView(products, listener);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }


    class RecmProductHolder extends RecyclerView.ViewHolder {
        private ImageView img1, img2;
        private ImageView piImg1, piImg2, yuanImg1, yuanImg2;
        private TextView priceTxt1, priceTxt2, ratioTxt1, ratioTxt2, nameTxt1, nameTxt2;
        /**
         * Replaced on every bind; the click handlers below read it at click time.
         */
        List<ProductModel> products;
        private RecommendProductsHolder.RecommendProductListener listener;
        private ViewGroup leftLay, rightLay;

        public RecmProductHolder(View itemView) {
            super(itemView);

            leftLay = itemView.findViewById(R.id.left_lay);
            rightLay = itemView.findViewById(R.id.right_lay);

            img1 = itemView.findViewById(R.id.product_img1);
            img2 = itemView.findViewById(R.id.product_img2);

            piImg1 = itemView.findViewById(R.id.pi_img1);
            piImg2 = itemView.findViewById(R.id.pi_img2);

            yuanImg1 = itemView.findViewById(R.id.yuan_img1);
            yuanImg2 = itemView.findViewById(R.id.yuan_img2);

            priceTxt1 = itemView.findViewById(R.id.product_price1);
            priceTxt2 = itemView.findViewById(R.id.product_price2);

            ratioTxt1 = itemView.findViewById(R.id.product_ratio1);
            ratioTxt2 = itemView.findViewById(R.id.product_ratio2);

            nameTxt1 = itemView.findViewById(R.id.product_name1);
            nameTxt2 = itemView.findViewById(R.id.product_name2);


            leftLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Left half reports the first product's id, right half the second's; a half
                    // stays invisible when its entry is missing.
                    listener.onClickRecmProduct(products.get(0).getId());
                }
            });

            rightLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClickRecmProduct(products.get(1).getId());
                }
            });
        }

        public void bindView(List<ProductModel> list,
                             RecommendProductsHolder.RecommendProductListener listener) {

            this.products = list;
            this.listener = listener;
            // Both halves are hidden first, so entries missing from a short list do not leave a
            // recycled row's old products showing.
            leftLay.setVisibility(View.INVISIBLE);
            rightLay.setVisibility(View.INVISIBLE);

            if (list.size() > 0) {
                ProductModel product1 = list.get(0);
                leftLay.setVisibility(View.VISIBLE);
                // Only the first image is shown, so getImages must not be empty; the concatenation
                // turns the entry into a String for Glide.
                Glide.with(leftLay.getContext())
                        .load("" + product1.getImages().get(0))
                        .into(img1);
                // A price of 12.5 gives the text "¥ 12.5".
                priceTxt1.setText(String.format(Locale.CHINA, "¥ %s", product1.getPrice()));
                // The text is the treasure ratio label, then the value, then a percent sign; a
                // value of 30 gives the label followed by "30%".
                ratioTxt1.setText(String.format(
                        Locale.CHINA, "%s%s%s",
                        ratioTxt1.getContext().getString(R.string.treasure_ratio),
                        product1.getTreasure_ratio(), "%"));
                piImg1.setColorFilter(ContextCompat.getColor(piImg1.getContext(), R.color.main_red));
                yuanImg1.setColorFilter(ContextCompat.getColor(yuanImg1.getContext(), R.color.main_red));

                // Type 1 shows the pi icon and the ratio and type 2 shows the yuan icon without
                // it; any other type leaves these three views as a recycled row last set them.
                if (product1.getPayment_type() == 1) {
                    piImg1.setVisibility(View.VISIBLE);
                    yuanImg1.setVisibility(View.GONE);
                    ratioTxt1.setVisibility(View.VISIBLE);
                } else if (product1.getPayment_type() == 2) {
                    piImg1.setVisibility(View.GONE);
                    yuanImg1.setVisibility(View.VISIBLE);
                    ratioTxt1.setVisibility(View.GONE);
                }
                nameTxt1.setText(product1.getName());
            }

            if (list.size() > 1) {
                ProductModel product2 = list.get(1);
                rightLay.setVisibility(View.VISIBLE);
                Glide.with(leftLay.getContext())
                        .load("" + product2.getImages().get(0))
                        .into(img2);
                priceTxt2.setText(String.format(Locale.CHINA, "¥ %s", product2.getPrice()));
                ratioTxt2.setText(String.format(
                        Locale.CHINA, "%s%s%s",
                        ratioTxt2.getContext().getString(R.string.treasure_ratio),
                        product2.getTreasure_ratio(), "%"));
                piImg2.setColorFilter(ContextCompat.getColor(piImg2.getContext(), R.color.main_red));
                yuanImg2.setColorFilter(ContextCompat.getColor(yuanImg2.getContext(), R.color.main_red));

                if (product2.getPayment_type() == 1) {
                    piImg2.setVisibility(View.VISIBLE);
                    yuanImg2.setVisibility(View.GONE);
                    ratioTxt2.setVisibility(View.VISIBLE);
                } else if (product2.getPayment_type() == 2) {
                    piImg2.setVisibility(View.GONE);
                    yuanImg2.setVisibility(View.VISIBLE);
                    ratioTxt2.setVisibility(View.GONE);
                }
                nameTxt2.setText(product2.getName());
            } else {
                rightLay.setVisibility(View.INVISIBLE);
            }
        }
    }
}
