/*
 * Looks up the area name TextView once, at construction, so that each later bindView call only has
 * to set the model's name on it.
 */
package com.obvalor.shop.location.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.location.model.AreaModel;

public class AreaViewHolder extends RecyclerView.ViewHolder {

    private TextView nameTxt;

    public AreaViewHolder(View itemView) {
        super(itemView);
        nameTxt = (TextView) itemView.findViewById(R.id.area_name);
    }

    public void bindView(AreaModel model){
        nameTxt.setText(model.getName());
    }
}
