/*
 * Shows up to five recommended stores in a vertical list under a title, and hides both when the
 * store list is empty. Each bindViews call refills the holder's own stores list from the input,
 * sets visibility from the input's size, and installs a new HomeRecmStoreAdapter over that trimmed
 * list with the given listener.
 */
package com.obvalor.shop.home.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.home.adapter.HomeRecmStoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecommendStoresHolder extends RecyclerView.ViewHolder {
    private ViewGroup titleV;
    private RecyclerView recyclerView;
    private HomeRecmStoreAdapter adapter;
    private List<StoreDetailModel> stores;

    public RecommendStoresHolder(View itemView) {
        super(itemView);
        titleV = (ViewGroup) itemView.findViewById(R.id.title_view);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(recyclerView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        stores = new ArrayList<>();
    }

    public void bindViews(List<StoreDetailModel> recom_stores, final RecommendStoreListener listener) {
        // Cleared first so rebinding a recycled holder does not append to the stores from the
        // previous bind.
        stores.clear();
        // show at most five stores
        if (recom_stores.size() < 6) {
            stores.addAll(recom_stores);
        } else {
            for (int i = 0; i < 5; i++) {
                stores.add(recom_stores.get(i));
            }
        }

        if (recom_stores.size() == 0) {
            titleV.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

        } else {
            titleV.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Built on each bind over the trimmed list, so the adapter never receives more than five
        // stores.
        adapter = new HomeRecmStoreAdapter(recyclerView.getContext(), stores, listener);
        recyclerView.setAdapter(adapter);
    }
    public interface RecommendStoreListener {
        void onClickRecmStore(long storeId);
    }
}
