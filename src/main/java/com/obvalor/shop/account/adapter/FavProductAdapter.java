/*
 * Feeds a RecyclerView with favourite products. Each row is inflated from item_fav_product,
 * wrapped in a FavProductItemHolder and bound to the ProductModel at its position together with
 * the shared ItemListener. On top of the holder's own binding, the adapter wires the row's
 * Tongyi_Btn to open SameProductActivity from the stored context. The list is held by reference,
 * so the caller must call a notify method after changing it.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.account.SameProductActivity;
import com.obvalor.shop.account.holder.FavProductItemHolder;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.home.model.ProductModel;

import java.util.List;

/**
 * 商品收藏夹夹适配器
 */

public class FavProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ProductModel> favs;
    private ItemListener listener;

    public FavProductAdapter(Context context, List<ProductModel> favs, ItemListener listener) {
        this.context = context;
        this.favs = favs;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fav_product, parent, false);
        return new FavProductItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FavProductItemHolder itemHolder = (FavProductItemHolder) holder;
        itemHolder.bindViews(favs.get(position), listener);
        // This listener is set on every bind so recycled views keep a working button. The Intent
        // is started without extras, so the same screen opens from every row.
        itemHolder.itemView.findViewById(R.id.Tongyi_Btn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent intent = new Intent(context, SameProductActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return favs.size();
    }
}
