/*
 * Lists category names for a choice dialog and highlights the one whose id matches the selected
 * id. Tapping a row records that id, redraws the list and reports the tapped position to the
 * listener. setCats refills the list object given to the constructor in place.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.home.model.CategoryModel;

import java.util.List;

public class CategoryDialogAdapter extends BaseAdapter {
  private Context context;
  private List<CategoryModel> cats;
  private ItemListener listener;
  /**
   * Starts at -1 but the constructor always overwrites it with catId; only a category whose id
   * equals this value is drawn highlighted.
   */
  private long selectedCatId = -1;

  public CategoryDialogAdapter(Context context, List<CategoryModel> cats, long catId,
      ItemListener listener) {
    this.context = context;
    this.listener = listener;
    this.selectedCatId = catId;
    this.cats = cats;
  }

  @Override public int getCount() {
    return cats.size();
  }

  @Override public Object getItem(int position) {
    return cats.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    CatHolder holder;
    // Rows are recycled: a new view is inflated only when none is offered, and its holder is
    // stored as the tag for reuse.
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cat_dialog_list, parent, false);
      holder = new CatHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (CatHolder) convertView.getTag();
    }

    CategoryModel cat = cats.get(position);
    holder.catTxt.setText(cat.getName());

    // The match uses the category id rather than the position, so after setCats the highlight
    // stays with the same category wherever it now sits.
    if (cats.get(position).getId() == selectedCatId) {
      holder.catTxt.setTextColor(
          ContextCompat.getColor(holder.catTxt.getContext(), R.color.gradient_theme_end_color));
    } else {
      holder.catTxt.setTextColor(
          ContextCompat.getColor(holder.catTxt.getContext(), R.color.main_text_color));
    }

    holder.catTxt.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The selection changes before the listener runs, and notifyDataSetChanged redraws every
        // row so the previous highlight clears.
        setSelectedCatId(cats.get(position).getId());
        listener.onItemClick(position);
      }
    });

    return convertView;
  }

  public void setCats(List<CategoryModel> cats) {
    // Clears and refills the held list in place; passing the list already held leaves it empty,
    // because clear runs before addAll.
    this.cats.clear();
    this.cats.addAll(cats);
    notifyDataSetChanged();
  }

  private void setSelectedCatId(long catId) {
    selectedCatId = catId;
    notifyDataSetChanged();
  }

  class CatHolder {
    private TextView catTxt;

    public CatHolder(View view) {
      catTxt = view.findViewById(R.id.price_txt);
    }
  }
}
