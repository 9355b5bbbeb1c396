/*
 * Backs a grid of text menu entries and tracks one selected entry, starting with the first. A tap
 * stores the tapped position and redraws every cell, so only that cell shows the selected
 * background and white text. It then reports the position to the ItemListener.
 */
package com.obvalor.shop.guide.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.helper.ItemListener;

public class GridMenuAdapter extends BaseAdapter {
	private ItemListener listener;
	private Context context;
	private String[] menus;
	/**
	 * Index of the highlighted entry; 0 highlights the first entry before any tap.
	 */
	private int selectedNum = 0;

	public GridMenuAdapter(Context context, String[] menus, ItemListener listener) {
		this.context = context;
		this.listener = listener;
		this.menus = menus;
	}

	@Override
	public int getCount() {
		// A null array counts as an empty menu, so no cells are drawn.
		if (menus != null) {
			return menus.length;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return menus[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GuideMenuHolder holder;
		// Recycled views carry their holder in the tag, so the text view is looked up only when a
		// view is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_menu_view, parent, false);
			holder = new GuideMenuHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GuideMenuHolder) convertView.getTag();
		}
		holder.mTextView.setText(menus[position]);
		// 选中和未选中的效果
		if (position == selectedNum) {
			holder.mTextView.setBackground(context.getResources().getDrawable(R.drawable.grid_menu_selected_background));
			holder.mTextView.setTextColor(Color.WHITE);
		} else {
			holder.mTextView.setBackground(context.getResources().getDrawable(R.drawable.grid_menu_unselected_background));
			holder.mTextView.setTextColor(context.getResources().getColor(R.color.main_text_color));
		}
		// 监听
		holder.mTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedNum(position);
				listener.onItemClick(position);
			}
		});
		return convertView;
	}

	private void setSelectedNum(int selectedNum) {
		this.selectedNum = selectedNum;
		// Every cell has to redraw, because the previously selected cell must also lose its
		// highlight.
		notifyDataSetChanged();
	}

	class GuideMenuHolder {
		private TextView mTextView;

		public GuideMenuHolder(View view) {
			mTextView = (TextView) view.findViewById(R.id.menu_title);
		}
	}
}
