/*
 * Renders one product row of a store's product list: image, name, description, price, period text,
 * treasure ratio and a payment-type icon. A click on the whole row reports an index one less than
 * the adapter position to the ItemListener given in bindViews, so adapter position 0 is not
 * counted as a product. bindViews must run before the row can be tapped, because the click handler
 * reads the listener stored there.
 */
package com.obvalor.shop.guide.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.utils.ReturnUtil;

import java.util.Locale;

import org.json.JSONException;

public class StoreProductHolder
    extends RecyclerView.ViewHolder {

  private ImageView productImg;
  private TextView nameTxt;
  private TextView detailTxt;
  private TextView priceTxt;
  private TextView scoreTxt;
  private TextView ratioTxt;
  private ImageView piImg;
  private ImageView yuanImg;
  private ViewGroup ratioLay;

  private ItemListener listener;
  private ProductModel product;

  public StoreProductHolder(View itemView) {
    super(itemView);

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Example: a tap on adapter position 3 reports item index 2.
        listener.onItemClick(getAdapterPosition() - 1);
      }
    });

    productImg = itemView.findViewById(R.id.product_img);
    nameTxt = itemView.findViewById(R.id.product_name);
    detailTxt = itemView.findViewById(R.id.product_detail);
    priceTxt = itemView.findViewById(R.id.product_price);
    scoreTxt = itemView.findViewById(R.id.score_txt);
    ratioTxt = itemView.findViewById(R.id.ratio_txt);
    piImg = itemView.findViewById(R.id.pi_img);
    yuanImg = itemView.findViewById(R.id.yuan_img);
    ratioLay = itemView.findViewById(R.id.ratio_lay);
  }

  public void bindViews(ProductModel product, ItemListener listener) {
    this.listener = listener;
    this.product = product;

    // Only the first image is loaded. With an empty list Glide is not called, so a recycled view
    // keeps whatever image it showed before.
    if (product.getImages().size() > 0) {
      // Concatenating with "" turns the element into a String, and a null element into the text
      // "null".
      Glide.with(productImg.getContext())
          .load("" + product.getImages().get(0))
          .into(productImg);

      Logger.d("image====" + product.getImages().get(0));
    }

    nameTxt.setText(product.getName());

    detailTxt.setText(product.getDescription());

    // The price goes through %s, so whatever getPrice returns is shown as text after the yen sign,
    // e.g. "¥ 12.50".
    priceTxt.setText(String.format(Locale.CHINA,"¥ %s", product.getPrice()));

    // getPeriod may throw JSONException. The exception is printed, and scoreTxt is cleared for
    // this bind.
    try {
      scoreTxt.setText(String.format(Locale.CHINA,"周期: %s",
          ReturnUtil.getPeriod(scoreTxt.getContext(), product.getTreasure_ratio())));
    } catch (JSONException e) {
      e.printStackTrace();
      scoreTxt.setText("");
    }

    // The percent sign is passed as an argument rather than written as %% in the pattern; a ratio
    // of 15 displays as " 15%", with a leading space.
    ratioTxt.setText(String.format(Locale.CHINA," %d%s", product.getTreasure_ratio(),"%"));

    // Both icons get the same red tint on every bind, whichever one ends up visible.
    piImg.setColorFilter(
        ContextCompat.getColor(piImg.getContext(), R.color.main_red));
    yuanImg.setColorFilter(
        ContextCompat.getColor(yuanImg.getContext(), R.color.main_red));
    // payment type 1 shows the pi icon, 2 the yuan icon
    if (product.getPayment_type() == 1) {
      piImg.setVisibility(View.VISIBLE);
      yuanImg.setVisibility(View.GONE);
      ratioLay.setVisibility(View.VISIBLE);
    }else if (product.getPayment_type() == 2) {
      piImg.setVisibility(View.GONE);
      yuanImg.setVisibility(View.VISIBLE);
      ratioLay.setVisibility(View.GONE);
    }
  }
}
