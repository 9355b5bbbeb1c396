/*
 * Binds only an image carousel from the banners in a BannerAndMenuModel, with no category grid. It
 * turns each banner into a URL string in order, has BannerLayout draw them through Glide, hands
 * the list over only when it has at least one URL, and forwards the position of a tapped banner to
 * HomeClickListener.onBannerClick.
 */
package com.obvalor.shop.home.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obvalor.shop.R;
import com.obvalor.shop.helper.HomeClickListener;
import com.obvalor.shop.home.model.BannerAndMenuModel;
import com.obvalor.shop.home.model.BannerModel;
import com.yyydjk.library.BannerLayout;

import java.util.ArrayList;
import java.util.List;

public class SlideViewHolder extends RecyclerView.ViewHolder {
    private BannerLayout bannerLayout;

    public SlideViewHolder(View itemView) {
        super(itemView);
        bannerLayout = (BannerLayout) itemView.findViewById(R.id.banner);
    }

    public void bindViews(BannerAndMenuModel model, final HomeClickListener listener) {
        List<BannerModel> banners = model.getBanners();
        List<String> imgUrlList = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            imgUrlList.add("" + banners.get(i).getImage());
        }
        // The loader is set on every bind and loads each image with the context the carousel
        // passes in.
        bannerLayout.setImageLoader(new BannerLayout.ImageLoader() {
            @Override
            public void displayImage(Context context, String url, ImageView imageView) {
                Glide.with(context).load(url).into(imageView);
            }
        });
        if (imgUrlList.size() > 0) {
            bannerLayout.setViewUrls(imgUrlList);
        }
        // The listener is final so that this callback can capture it; each bind installs a fresh
        // callback that holds the latest listener.
        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                listener.onBannerClick(position);
            }
        });
    }
}
