/*
 * Binds one nearby-store row: image, name, area, category and the distance from the user's saved
 * location to the store. The click handler is attached once in the constructor but reads the
 * listener and store set by bindViews, so each click reports the store bound last together with
 * the row's current adapter position.
 */
package com.obvalor.shop.guide.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.utils.LocationUtil;
import com.obvalor.shop.utils.SharedPrefs;

public class AroundStoreHolder extends RecyclerView.ViewHolder {

    private TextView nameTxt;
    private TextView cityTxt;
    private TextView catTxt;
    private TextView distanceTxt;
    private ImageView storeImg;

    public interface StoreItemListener {
        void onClickStore(int position, long storeId);
    }


    private StoreItemListener listener;
    private StoreDetailModel store;

    public AroundStoreHolder(View itemView) {
        super(itemView);

        storeImg = itemView.findViewById(R.id.store_img);
        nameTxt = itemView.findViewById(R.id.name_txt);
        cityTxt = itemView.findViewById(R.id.city_txt);
        catTxt = itemView.findViewById(R.id.cat_txt);
        distanceTxt = itemView.findViewById(R.id.distance_txt);

        // getAdapterPosition is read at click time rather than captured, so the reported position
        // follows later inserts or removals. It is RecyclerView.NO_POSITION (-1) while the row is
        // being removed.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickStore(getAdapterPosition(), store.getStoreId());
            }
        });
    }

    public void bindViews(StoreDetailModel store, StoreItemListener listener) {
        this.store = store;
        this.listener = listener;

        GlideApp.with(storeImg.getContext())
                .load(store.getStoreImage())
                .into(storeImg);

        nameTxt.setText(store.getStoreName());

        // Area and category are dereferenced directly, so the model must carry both for the row to
        // bind.
        cityTxt.setText(store.getArea().getName());
        catTxt.setText(store.getCategory().getName());

        // Coordinates come from SharedPrefs rather than a live fix, so the distance is only as
        // current as the last saved position.
        double myLat = SharedPrefs.getMyLat(distanceTxt.getContext());
        double myLng = SharedPrefs.getMyLon(distanceTxt.getContext());

        distanceTxt.setText(LocationUtil.distanceStr(myLat, myLng, store.getLatitude(), store.getLongitude()));

    }
}
