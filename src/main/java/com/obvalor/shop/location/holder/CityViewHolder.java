/*
 * Finds the city name TextView once when the holder is built, so every rebind through bindView
 * just writes the model's name into it.
 */
package com.obvalor.shop.location.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.location.model.AreaModel;

public class CityViewHolder extends RecyclerView.ViewHolder {

    private TextView nameTxt;

    public CityViewHolder(View itemView) {
        super(itemView);
        nameTxt = (TextView) itemView.findViewById(R.id.city_name);
    }

    public void bindView(AreaModel model){
        nameTxt.setText(model.getName());
    }
}
