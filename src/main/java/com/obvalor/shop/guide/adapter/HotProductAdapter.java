/*
 * Renders rows in which each entry of the outer list is itself a list of products, and the first
 * two are drawn side by side in a left and a right cell. Position 0 uses its own layout, but both
 * layouts are bound by the same holder. The holder copies the row's products, fills the cells that
 * have a product and reports a cell tap to MainStoreInfoHolder.ClickListener with that product's
 * id.
 */
package com.obvalor.shop.guide.adapter;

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
import com.obvalor.shop.guide.holder.MainStoreInfoHolder;
import com.obvalor.shop.home.model.ProductModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HotProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Each element must be a List whose items are ProductModel; onBindViewHolder and bindView cast
	 * without checking.
	 */
	private List<Object> products;
	private List<Object> filteredProducts;
	/**
	 * View type codes: only position 0 gets the header type, every other position gets the main
	 * type.
	 */
	private int VIEW_TYPE_HEADER = 10;
	private int VIEW_TYPE_MAIN = 20;
	private final MainStoreInfoHolder.ClickListener listener;
	public HotProductAdapter(@NonNull List<Object> products,@NonNull MainStoreInfoHolder.ClickListener listener) {
		this.products = products;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if(viewType == VIEW_TYPE_HEADER){
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_product1, parent, false);
			return new HotProductHolder(view);
		}else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_product2, parent, false);
			return new HotProductHolder(view);
		}

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Casts the row entry to a list; an element that is not a List fails here with
		// ClassCastException.
		List<Object> products = (List<Object>) this.products.get(position);
		((HotProductHolder) holder).bindView(products,listener);
	}

	@Override
	public int getItemCount() {
		return products.size();
	}
	@Override
	public int getItemViewType(final int position) {
		if (position == 0) {
			return VIEW_TYPE_HEADER;
		} else {
			return VIEW_TYPE_MAIN;
		}
	}

	class HotProductHolder extends RecyclerView.ViewHolder{
		private ViewGroup leftLay, rightLay;
		private ImageView img1, img2;
		private ImageView piImg1, piImg2;
		private ImageView yuanImg1, yuanImg2;
		private TextView priceTxt1, priceTxt2;
		private TextView ratioTxt1, ratioTxt2;
		private TextView nameTxt1, nameTxt2;
		private List<ProductModel> products;
		private MainStoreInfoHolder.ClickListener listener;
		/**
		 * The click listeners are set once but read products and listener when tapped, so they act
		 * on whatever bindView stored last.
		 */
		public HotProductHolder(View view) {
			super(view);
			leftLay = view.findViewById(R.id.left_lay);
			rightLay = view.findViewById(R.id.right_lay);
			img1 = view.findViewById(R.id.product_img1);
			img2 = view.findViewById(R.id.product_img2);
			piImg1 = view.findViewById(R.id.pi_img1);
			piImg2 = view.findViewById(R.id.pi_img2);
			yuanImg1 = view.findViewById(R.id.yuan_img1);
			yuanImg2 = view.findViewById(R.id.yuan_img2);
			priceTxt1 = view.findViewById(R.id.product_price1);
			priceTxt2 = view.findViewById(R.id.product_price2);
			ratioTxt1 = view.findViewById(R.id.product_ratio1);
			ratioTxt2 = view.findViewById(R.id.product_ratio2);
			nameTxt1 = view.findViewById(R.id.product_name1);
			nameTxt2 = view.findViewById(R.id.product_name2);
			leftLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClickProduct(products.get(0).getId());
				}
			});
			rightLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClickProduct(products.get(1).getId());
				}
			});
			products = new ArrayList<>();
		}
		/**
		 * Copies the row into the holder's own list, casting each item, so the click handlers read
		 * this copy rather than the adapter's data.
		 */
		public void bindView(List<Object> products,MainStoreInfoHolder.ClickListener listener){
			this.products.clear();
			for (int i = 0; i <products.size() ; i++) {
				ProductModel productModel = (ProductModel)products.get(i);
				this.products.add(productModel);
			}
			this.listener = listener;
			// Both cells start hidden so a row with fewer than two products doesn't show a
			// recycled cell's old content. INVISIBLE keeps the space, so a lone product stays in
			// the left half.
			leftLay.setVisibility(View.INVISIBLE);
			rightLay.setVisibility(View.INVISIBLE);
			if(this.products.size() > 0) {
				ProductModel product = this.products.get(0);
				leftLay.setVisibility(View.VISIBLE);
				// Loads the first image URL, so the product needs at least one image; adding it to
				// an empty string passes Glide a String.
				Glide.with(leftLay.getContext()).load("" + product.getImages().get(0)).into(img1);
				// The price is formatted after a yuan sign and space, e.g. a price of 12.5 shows
				// as "¥ 12.5".
				priceTxt1.setText(String.format(Locale.CHINA, "¥ %s", product.getPrice()));
				// Joins the treasure_ratio label, the ratio and a percent sign, e.g. a ratio of 10
				// gives the label followed by "10%".
				ratioTxt1.setText(String.format(Locale.CHINA, "%s%s%s",ratioTxt1.getContext().getString(R.string.treasure_ratio), product.getTreasure_ratio(),"%"));
				piImg1.setColorFilter(ContextCompat.getColor(piImg1.getContext(), R.color.main_red));
				yuanImg1.setColorFilter(ContextCompat.getColor(yuanImg1.getContext(), R.color.main_red));
				// Payment type 1 shows piImg1 and the ratio line, and type 2 shows yuanImg1 and
				// hides the ratio. Any other value leaves these views as the recycled view last
				// had them.
				if (product.getPayment_type() == 1) {
					piImg1.setVisibility(View.VISIBLE);
					yuanImg1.setVisibility(View.GONE);
					ratioTxt1.setVisibility(View.VISIBLE);
				} else if (product.getPayment_type() == 2) {
					piImg1.setVisibility(View.GONE);
					yuanImg1.setVisibility(View.VISIBLE);
					ratioTxt1.setVisibility(View.GONE);
				}
				nameTxt1.setText(product.getName());
			}
			if (this.products.size() > 1) {
				ProductModel product = this.products.get(1);
				rightLay.setVisibility(View.VISIBLE);
				// The right cell repeats the left cell's steps with the second product of the row.
				Glide.with(leftLay.getContext()).load("" + product.getImages().get(0)).into(img2);
				priceTxt2.setText(String.format(Locale.CHINA, "¥ %s", product.getPrice()));
				ratioTxt2.setText(String.format(Locale.CHINA, "%s%s%s",ratioTxt2.getContext().getString(R.string.treasure_ratio), product.getTreasure_ratio(),"%"));
				piImg2.setColorFilter(ContextCompat.getColor(piImg2.getContext(), R.color.main_red));
				yuanImg2.setColorFilter(ContextCompat.getColor(yuanImg2.getContext(), R.color.main_red));
				if (product.getPayment_type() == 1) {
					piImg2.setVisibility(View.VISIBLE);
					yuanImg2.setVisibility(View.GONE);
					ratioTxt2.setVisibility(View.VISIBLE);
				} else if (product.getPayment_type() == 2) {
					piImg2.setVisibility(View.GONE);
					yuanImg2.setVisibility(View.VISIBLE);
					ratioTxt2.setVisibility(View.GONE);
				}
				nameTxt2.setText(product.getName());
			} else {
				rightLay.setVisibility(View.INVISIBLE);
			}
		}
	}
}
