/*
 * Binds one live-video row: store logo and name, video thumbnail, title, live or recorded state,
 * formatted view count and city. The constructor wires the row tap to the ItemListener stored by
 * bindViews. A tap on the like icon only writes a log line.
 */
package com.obvalor.shop.social.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.social.model.LiveVideoModel;
import com.obvalor.shop.utils.StringUtil;

public class LiveListViewHolder extends RecyclerView.ViewHolder {
    private LiveVideoModel video;
    private ImageView storeImg, thumbImg, likeImg;
    private TextView nameTxt, titleTxt, numberTxt, stateTxt, cityTxt;
    private ItemListener listener;

    public LiveListViewHolder(View view) {
        super(view);

        storeImg = (ImageView) view.findViewById(R.id.store_img);
        thumbImg = (ImageView) view.findViewById(R.id.thumb_img);
        likeImg = (ImageView) view.findViewById(R.id.like_img);
        nameTxt = (TextView) view.findViewById(R.id.store_name);
        titleTxt = (TextView) view.findViewById(R.id.title_txt);
        numberTxt = (TextView) view.findViewById(R.id.number_txt);
        stateTxt = (TextView) view.findViewById(R.id.state_txt);
        cityTxt = (TextView) view.findViewById(R.id.city_name);

        // The row tap passes the adapter position minus one to onItemClick, so position 1 reports
        // 0.
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                listener.onItemClick(getAdapterPosition() - 1);
            }
        });

        likeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("clicked_like");
            }
        });
    }

    public void bindViews(LiveVideoModel video, ItemListener listener){
        this.video = video;
        this.listener = listener;
        // Clearing the store image first stops a recycled row from showing the previous store's
        // logo during the load.
        storeImg.setImageDrawable(null);
        StoreDetailModel store = video.getStore();
        // The store logo uses default_store as both placeholder and error image. The thumbnail
        // below sets neither.
        GlideApp.with(storeImg.getContext())
                .load(store.getStoreImage())
                .placeholder(R.drawable.default_store)
                .error(R.drawable.default_store)
                .into(storeImg);
        GlideApp.with(thumbImg.getContext())
                .load(video.getImage())
                .into(thumbImg);
        nameTxt.setText(store.getStoreName());
        titleTxt.setText(video.getTitle());
        // A live video shows the in_live text and any other video shows recorded.
        if(video.isLive()){
            stateTxt.setText(R.string.in_live);
        } else {
            stateTxt.setText(R.string.recorded);
        }
        // StringUtil.getCountStr turns the raw view count into the displayed text.
        numberTxt.setText(StringUtil.getCountStr(video.getViews()));
        // The city comes from the store's area, so a video whose store or area is null throws a
        // NullPointerException during bind.
        cityTxt.setText(store.getArea().getName());
    }
}
