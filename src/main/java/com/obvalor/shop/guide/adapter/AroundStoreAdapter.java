/*
 * Binds a list of StoreDetailModel entries, one item_store_hori_view row per entry, and hands each
 * AroundStoreHolder the same StoreItemListener when it is bound so taps report back to the owner.
 */
package com.obvalor.shop.guide.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.guide.holder.AroundStoreHolder;
import com.obvalor.shop.guide.model.StoreDetailModel;

import java.util.List;

public class AroundStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Context context;
	/**
	 * Kept by reference, so the caller must call a notify method after changing it for the rows to
	 * follow.
	 */
	private final List<StoreDetailModel> storeModels;
	private final AroundStoreHolder.StoreItemListener listener;

	public AroundStoreAdapter(@NonNull Context context, @NonNull List<StoreDetailModel> storeModels,
			@NonNull AroundStoreHolder.StoreItemListener listener) {
		this.context = context;
		this.storeModels = storeModels;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every row uses this one layout, since getItemViewType is not overridden.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_hori_view, parent, false);
		return new AroundStoreHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((AroundStoreHolder) holder).bindViews(storeModels.get(position), listener);
	}

	@Override
	public int getItemCount() {
		return storeModels.size();
	}
}
