/*
 * Draws a grid of degree items, each with a name, an image loaded through Glide, and a bar and
 * point whose colors mark progress. Items at positions up to curPos get the tab back color and a
 * blue circle, and later items are gray. setDegree either moves the current position alone or also
 * swaps the list, then redraws.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.DegreeModel;

import java.util.List;

public class DegreeGridAdapter extends BaseAdapter {

  /**
   * Defaults to 0, so before setDegree runs the first item is drawn in the active colors; curPos 2
   * colors positions 0, 1 and 2 and grays positions 3 onward.
   */
  private int curPos;
  private Context context;
  private List<DegreeModel> degrees;

  public DegreeGridAdapter(Context context, List<DegreeModel> degrees) {
    this.context = context;
    this.degrees = degrees;
  }

  @Override public int getCount() {
    return degrees.size();
  }

  @Override public Object getItem(int position) {
    return degrees.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    DegreeItemHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_degree_grid_view, parent, false);
      holder = new DegreeItemHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (DegreeItemHolder) convertView.getTag();
    }

    DegreeModel model = degrees.get(position);
    holder.degreeTxt.setText(model.getName());
    // The empty-string concatenation turns the image value into a String for Glide; a null value
    // becomes the text "null".
    GlideApp.with(context).load(""+model.getImage()).into(holder.degreeImg);

    // Both branches set the bar and point backgrounds, so a recycled view never keeps colors from
    // its previous position.
    if (position > curPos) {
      holder.barLay.setBackgroundColor(ContextCompat.getColor(context, R.color.light_gray_color));
      holder.pointImg.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_gray));
    } else {
      holder.barLay.setBackgroundColor(ContextCompat.getColor(context, R.color.tab_back_color));
      holder.pointImg.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_blue));
    }
    return convertView;
  }

  /**
   * Replaces the list reference and the current position together and redraws; the overload below
   * keeps the list and only moves the position.
   */
  public void setDegree(int curPos, List<DegreeModel> degrees) {
    this.curPos = curPos;
    this.degrees = degrees;
    notifyDataSetChanged();
  }

  public void setDegree(int curPos) {
    this.curPos = curPos;
    notifyDataSetChanged();
  }

  class DegreeItemHolder {
    private LinearLayout barLay;
    private ImageView degreeImg, pointImg;
    private TextView degreeTxt;

    public DegreeItemHolder(View view) {
      barLay = view.findViewById(R.id.bar_lay);
      degreeImg = view.findViewById(R.id.degree_img);
      pointImg = view.findViewById(R.id.point_img);
      degreeTxt = view.findViewById(R.id.degree_txt);
    }
  }
}
