/*
 * Shows the managed products either as a one-per-row list or as grid rows, and switches between
 * the two on demand. The style field drives getItemViewType and getItemCount, and
 * onCreateViewHolder inflates the layout that matches the returned view type. onBindViewHolder
 * then picks its data source by holder class. List mode reads the flat items list while grid mode
 * reads products, so the caller must keep both lists filled for the same set of products.
 */
package com.obvalor.shop.account.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.account.holder.ProductManageHolder;
import com.obvalor.shop.category.holder.ProducListtItemHolder;
import com.obvalor.shop.home.model.ProductModel;

import java.util.List;

/**
 * Products adapter.
 */

public class ProductManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Display style; after construction only toggleStyle changes it, starting from GRID.
     */
    public enum TYPE {LIST, GRID}

    private List<Object> products;
    private List<ProductModel> items;
    private ProductManageHolder.ClickListener listener;
    private ProducListtItemHolder.ItemListener itemListener;
    private TYPE type = TYPE.GRID;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder treats any value other than
     * VIEW_TYPE_LIST as the grid layout.
     */
    private int VIEW_TYPE_LIST = 10;
    private int VIEW_TYPE_GRID = 20;

    public ProductManageAdapter(List<Object> products, List<ProductModel> items, ProductManageHolder.ClickListener listener, ProducListtItemHolder.ItemListener itemListener) {
        this.products = products;
        this.items = items;
        this.listener = listener;
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LIST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_manage_list, parent, false);
            return new ProducListtItemHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_manage, parent, false);
            return new ProductManageHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProducListtItemHolder) {
            ProducListtItemHolder listHolder = (ProducListtItemHolder) holder;
            // showEdit is passed true on every bind, so a recycled list holder always comes back
            // with the same setting.
            listHolder.showEdit(true);
            listHolder.bindViews(items.get(position), itemListener);
        } else if (holder instanceof ProductManageHolder) {
            // In grid mode each entry holds the products of one row
            List<ProductModel> productList = (List<ProductModel>) products.get(position);
            ((ProductManageHolder) holder).bindView(productList, listener);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from a different list in each style. For example, five products grouped
        // into rows of two give 5 from items in list mode but 3 from products in grid mode.
        if (type.equals(TYPE.LIST)) {
            return items.size();
        } else {
            return products.size();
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
        // A full refresh is required because the item count, view types and holder classes all
        // change together with the style.
        notifyDataSetChanged();
    }
}
