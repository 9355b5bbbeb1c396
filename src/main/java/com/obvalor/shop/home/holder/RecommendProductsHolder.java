/*
 * Shows a vertical list of recommended items under a title and hides both when there are none. The
 * constructor sets up a vertical LinearLayoutManager once. Each bindViews call stores the given
 * list, sets the section's visibility from its size, and builds a fresh HomeRecmProductAdapter on
 * that list and listener, which replaces the previous adapter.
 */
package com.obvalor.shop.home.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.home.adapter.HomeRecmProductAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecommendProductsHolder extends RecyclerView.ViewHolder {
    private ViewGroup titleV;
    private RecyclerView recyclerView;
    private HomeRecmProductAdapter adapter;
    private List<Object> products;

    public RecommendProductsHolder(View itemView) {
        super(itemView);
        titleV = (ViewGroup) itemView.findViewById(R.id.title_view);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(recyclerView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        products = new ArrayList<>();
    }

    public void bindViews(List<Object> recom_products, final RecommendProductListener listener) {
        // Keeps a reference to the caller's list rather than a copy, so the adapter reads whatever
        // that list holds.
        products = recom_products;
        if (recom_products.size() == 0) {
            titleV.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

        } else {
            titleV.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        Logger.d("recoms="+recom_products.size());
        // A new adapter on every bind, so a recycled holder never keeps the previous list or
        // listener.
        adapter = new HomeRecmProductAdapter(products, listener);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Passed straight to the adapter; it receives one long id per click.
     */
    public interface RecommendProductListener {
        void onClickRecmProduct(long storeId);
    }
}
