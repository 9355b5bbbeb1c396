/*
 * Lists CategoryModel names as filter rows for an AdapterView. A FilterHolder is cached in each
 * view's tag so that recycled views skip repeated findViewById calls. Each row shows its name, and
 * its filter mark is visible only when the row's position equals selectedFilterId.
 * setSelectedCatId changes that value and redraws all rows.
 */
package com.obvalor.shop.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.home.model.CategoryModel;

import java.util.List;

public class FilterListAdapter extends BaseAdapter {

    private Context context;
    private List<CategoryModel> values;
    /**
     * This value is compared with the row position in getView. A value of -1, or any value outside
     * 0 to count-1, matches no row, so every mark stays hidden. For example, a value of 2 marks
     * the third row. The constructor replaces the default with defaultFilterId.
     */
    private long selectedFilterId = -1;

    public FilterListAdapter(Context context, List<CategoryModel> values, long defaultFilterId) {
        this.context = context;
        this.values = values;
        this.selectedFilterId = defaultFilterId;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_list, parent, false);
            holder = new FilterHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FilterHolder) convertView.getTag();
        }

        CategoryModel model = values.get(position);

        holder.filterTitle.setText(model.getName());

        // INVISIBLE rather than GONE keeps the mark's space, so titles stay aligned whether or not
        // a row is marked. Both branches are needed because a recycled view keeps its last
        // visibility.
        if (position == selectedFilterId) {
            holder.filterMark.setVisibility(View.VISIBLE);
        } else {
            holder.filterMark.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public void setSelectedCatId(long filterId) {
        this.selectedFilterId = filterId;

        notifyDataSetChanged();
    }

    class FilterHolder {
        private TextView filterTitle;
        private ImageView filterMark;

        public FilterHolder(View view) {
            this.filterTitle = view.findViewById(R.id.filter_title);
            this.filterMark = view.findViewById(R.id.filter_mark);
        }
    }

}
