/*
 * Feeds a RecyclerView that shows the same products either as one row per product or as grid rows,
 * and switches between the two when toggleStyle is called. In list mode each position is one entry
 * of the products list, bound by ProducListtItemHolder. In grid mode each position is one entry of
 * items, which is handed whole to RecentProductHolder as a row. The mode field sets both the item
 * count and the view type, so the two lists are read independently and need not match in size.
 */
package com.obvalor.shop.category.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.category.holder.ProducListtItemHolder;
import com.obvalor.shop.home.holder.RecentProductHolder;
import com.obvalor.shop.home.model.ProductModel;

import java.util.List;

public class CategoryProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ProductModel> products;
    /**
     * Starts in list mode; only toggleStyle changes it.
     */
    private TYPE type = TYPE.LIST;
    /**
     * Distinct view-type ids returned by getItemViewType; only the fact that they differ matters.
     */
    private int VIEW_TYPE_LIST = 10;
    private int VIEW_TYPE_GRID = 20;
    private List<Object> items;
    private ProducListtItemHolder.ItemListener listener;
    private RecentProductHolder.RecentProductListener gridListener;

    public CategoryProductAdapter(Context context, List<ProductModel> products
            , List<Object> items
            , ProducListtItemHolder.ItemListener listener
            , RecentProductHolder.RecentProductListener gridListener) {
        this.context = context;
        this.products = products;
        this.items = items;
        this.listener = listener;
        this.gridListener= gridListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the list id inflates the grid layout, not only the grid id.
        if (viewType == VIEW_TYPE_LIST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_manage_list, parent, false);
            return new ProducListtItemHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_product2, parent, false);
            return new RecentProductHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProducListtItemHolder) {
            ProducListtItemHolder holder1 = (ProducListtItemHolder) holder;
            holder1.bindViews(products.get(position), listener);
        } else if (holder instanceof RecentProductHolder) {
            RecentProductHolder holder2 = (RecentProductHolder) holder;
            // Each entry of items must be a List of ProductModel; anything that is not a List
            // throws ClassCastException here.
            holder2.bindView((List<ProductModel>) items.get(position), this.gridListener);

        }
    }


    @Override
    public int getItemCount() {
        // With five products and three grid entries, list mode shows five rows and grid mode shows
        // three, however many products each grid entry holds.
        if (type.equals(TYPE.LIST)) {
            return products.size();
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (type.equals(TYPE.LIST)) {
            return VIEW_TYPE_LIST;
        } else {
            return VIEW_TYPE_GRID;
        }
    }

    public void toggleStyle() {
        if (type.equals(TYPE.LIST)) {
            type = TYPE.GRID;
        } else {
            type = TYPE.LIST;
        }
        // A full refresh is needed because the view type of every position changes at once; a
        // narrower notification would reuse holders of the old type.
        notifyDataSetChanged();
    }

    public enum TYPE {
        LIST, GRID
    }


}
