/*
 * Binds an image carousel and a category grid. bindViews collects one image URL per banner for the
 * BannerLayout, which draws each one through Glide, and sends the position of a tapped banner to
 * the HomeClickListener. It then copies at most ten categories into a list the holder reuses and
 * installs a new HomeClassMenuAdapter on the grid with the same listener.
 */
package com.obvalor.shop.home.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obvalor.shop.R;
import com.obvalor.shop.helper.HomeClickListener;
import com.obvalor.shop.home.adapter.HomeClassMenuAdapter;
import com.obvalor.shop.home.model.BannerAndMenuModel;
import com.obvalor.shop.home.model.BannerModel;
import com.obvalor.shop.home.model.CategoryModel;
import com.yyydjk.library.BannerLayout;

import java.util.ArrayList;
import java.util.List;

public class SlideAndMenuHolder extends RecyclerView.ViewHolder {
    private BannerLayout bannerLayout;
    private GridView categoryGrid;
    private List<CategoryModel> categoryModels;
    private BaseAdapter adapter;

    public SlideAndMenuHolder(View itemView) {
        super(itemView);
        bannerLayout = (BannerLayout) itemView.findViewById(R.id.banner);
        categoryGrid = (GridView) itemView.findViewById(R.id.category_grid);
        categoryModels = new ArrayList<>();
    }

    public void bindViews(BannerAndMenuModel model, final HomeClickListener listener) {
        List<BannerModel> banners = model.getBanners();
        List<CategoryModel> cats = model.getCats();
        List<String> imgUrlList = new ArrayList<>();
        // URL i comes from banner i, so the URLs keep the same order as the banners.
        for (int i = 0; i < banners.size(); i++) {
            imgUrlList.add(banners.get(i).getImage());
        }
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

        // Cleared before refilling because this list lives as long as the holder.
        categoryModels.clear();
        // show at most ten categories
        if (cats.size() <= 10) {
            categoryModels.addAll(cats);
        } else {
            for (int i = 0; i < 10; i++) {
                categoryModels.add(cats.get(i));
            }
        }
        adapter = new HomeClassMenuAdapter(categoryModels, listener);
        categoryGrid.setAdapter(adapter);
    }
}
