/*
 * Supplies one grid or list cell per CategoryModel, showing its name and loading its image with
 * GlideApp. Tapping a cell reports its position to HomeClickListener.onClassMenuClick. Cells are
 * recycled, and a CategoryItemHolder kept in the view's tag avoids repeated view lookups.
 */
package com.obvalor.shop.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.helper.HomeClickListener;
import com.obvalor.shop.home.model.CategoryModel;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class HomeClassMenuAdapter extends BaseAdapter {
    private List<CategoryModel> categories;
    private HomeClickListener listener;

    public HomeClassMenuAdapter(List<CategoryModel> categories, HomeClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are just positions, so they are not stable across list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        CategoryItemHolder holder;

        // A new view is inflated only when there is nothing to recycle; a recycled view already
        // carries its holder in its tag.
        if (view == null) {

            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_category_menu, parent, false);
            holder = new CategoryItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (CategoryItemHolder) view.getTag();
        }

        CategoryModel cate = categories.get(position);
        holder.name.setText(cate.getName());
        // The click listener is set on every call because a recycled cell may have shown another
        // position before.
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClassMenuClick(position);
            }
        });

        // Glide loads into a recycled ImageView by replacing any earlier request for it, so a
        // reused cell does not end up with an old category's image.
        GlideApp
                .with(holder.icon.getContext())
                .load(cate.getImage())
                .into(holder.icon);
        return view;
    }

    class CategoryItemHolder{
        private GifImageView icon;
        private TextView name;
        private ViewGroup menu;

        public CategoryItemHolder(View view) {
            icon = view.findViewById(R.id.category_img);
            name = view.findViewById(R.id.category_name);
            menu = view.findViewById(R.id.category_menu);
        }
    }
}
