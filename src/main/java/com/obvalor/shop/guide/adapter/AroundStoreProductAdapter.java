/*
 * Shows a list of ProductModel entries, one AroundStoreProductHolder per row. The shared
 * ItemListener is passed to each holder at bind time, so taps report back to whoever owns the
 * list.
 */
package com.obvalor.shop.guide.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.guide.holder.AroundStoreProductHolder;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.home.model.ProductModel;

import java.util.List;

public class AroundStoreProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	/**
	 * Kept by reference; the item count follows the list's current size, so changes need a notify
	 * call to show.
	 */
	private List<ProductModel> products;
	private ItemListener listener;

	public AroundStoreProductAdapter(Context context, List<ProductModel> products, ItemListener listener) {
		this.context = context;
		this.products = products;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// All rows use the same product-list layout, since there is only one view type.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_list_style_view, parent, false);
		return new AroundStoreProductHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((AroundStoreProductHolder) holder).bindViews(products.get(position), listener);
	}

	@Override
	public int getItemCount() {
		return products.size();
	}
}
