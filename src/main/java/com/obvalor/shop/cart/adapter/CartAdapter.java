/*
 * Shows cart lines grouped into sections, one section for each element of the dataset, where each
 * element is itself a list of cart models. The section count and each section's row count are read
 * from the dataset on every call. Headers go to a CartHeaderHolder with the store of the section's
 * first item and the whole list. Rows go to a CartItemHolder with their model and position. Both
 * holders get the same listener on every bind, so the section and row indexes they report point
 * into this dataset.
 */
package com.obvalor.shop.cart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.obvalor.shop.R;
import com.obvalor.shop.cart.holder.CartHeaderHolder;
import com.obvalor.shop.cart.holder.CartItemHolder;
import com.obvalor.shop.cart.model.CartModel;

import java.util.List;

public class CartAdapter extends SectionedRecyclerViewAdapter<SectionedViewHolder> {
    private Context context;
    /**
     * Kept by reference, so sections and rows follow whatever this list holds when the view asks.
     */
    private List<Object> mDataset;
    private List<CartModel> items;
    private CartItemHolder.ClickListener listener;

    public CartAdapter(@NonNull Context context, @NonNull List<Object> mDataset, CartItemHolder.ClickListener listener) {
        this.context = context;
        this.mDataset = mDataset;
        this.listener = listener;
    }

    @Override
    public int getSectionCount() {
        return mDataset.size();
    }
    @Override
    public int getItemCount(int section) {
        // Each dataset element must be a List; any other type throws ClassCastException here and
        // in the binds.
        return ((List<CartModel>)mDataset.get(section)).size();
    }

    @Override
    public void onBindHeaderViewHolder(SectionedViewHolder holder, int section, boolean expanded) {
        List<CartModel> items = (List<CartModel>) mDataset.get(section);
        CartHeaderHolder itemHolder = (CartHeaderHolder) holder;
        // The store comes from the section's first item, so an empty section list throws
        // IndexOutOfBoundsException here.
        itemHolder.bindViews(items.get(0).getItem().getStore(), items, section, listener);

    }

    @Override
    public void onBindFooterViewHolder(SectionedViewHolder holder, int section) {
    }

    @Override
    public void onBindViewHolder(SectionedViewHolder holder, int section, int relativePosition, int absolutePosition) {
        List<CartModel> items = (List<CartModel>) mDataset.get(section);
        CartItemHolder itemHolder = (CartItemHolder) holder;
        // relativePosition indexes the section's own list, not the flat adapter position.
        itemHolder.bindViews(items.get(relativePosition), section, relativePosition, listener);
    }

    @Override
    public SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        // The view type constants come from SectionedRecyclerViewAdapter, which marks each flat
        // position as a header, item or footer.
        switch (viewType) {
            case VIEW_TYPE_HEADER:

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_header, parent, false);
                return new CartHeaderHolder(v);
            case VIEW_TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_product, parent, false);
                return new CartItemHolder(v);
            case VIEW_TYPE_FOOTER:
                break;
        }
        return null;
    }
}
