/*
 * Hosts a nested vertical RecyclerView listing a store's hot products inside one row of the outer
 * list, rebuilding its adapter on each bind.
 */
package com.obvalor.shop.guide.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvalor.shop.R;
import com.obvalor.shop.guide.adapter.HotProductAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainStoreHotProductHolder extends RecyclerView.ViewHolder {

    private RecyclerView recyclerView;
    private HotProductAdapter adapter;

    private MainStoreInfoHolder.ClickListener listener;

    private List<Object> products;

    public MainStoreHotProductHolder(View view){
        super(view);

        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        // The layout manager is set once here because the holder is reused across binds; only the
        // adapter changes per bind.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        products = new ArrayList<>();
    }

    public void bindViews (List<Object> products, MainStoreInfoHolder.ClickListener listener){
        this.products = products;
        this.listener = listener;

        // An empty list hides the inner list and returns before any adapter is set, so an adapter
        // attached by an earlier bind stays attached but hidden.
        if(products.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            return;
        }


        recyclerView.setVisibility(View.VISIBLE);
        // A new HotProductAdapter is built on every bind, passing the store-page click listener
        // through to the products.
        adapter = new HotProductAdapter(products, listener);
        recyclerView.setAdapter(adapter);
    }
}
