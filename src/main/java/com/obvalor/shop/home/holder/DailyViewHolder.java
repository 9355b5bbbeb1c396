/*
 * Holds a block of three daily images plus more, luxury and total areas, and acts as the click
 * handler for all six views. bindViews sets no images or text; it only stores the listener.
 */
package com.obvalor.shop.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvalor.shop.R;
import com.obvalor.shop.helper.HomeClickListener;

public class DailyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private HomeClickListener listener;
    private ImageView dailyImg1;
    private ImageView dailyImg2;
    private ImageView dailyImg3;
    private ImageView moreImg;
    private ViewGroup luxuryLay;
    private ViewGroup totalLay;

    public DailyViewHolder(View itemView) {
        super(itemView);

        dailyImg1 = itemView.findViewById(R.id.daily_price_img1);
        dailyImg2 = itemView.findViewById(R.id.daily_price_img2);
        dailyImg3 = itemView.findViewById(R.id.daily_price_img3);

        moreImg = itemView.findViewById(R.id.more_img);
        luxuryLay = itemView.findViewById(R.id.luxury_lay);
        totalLay = itemView.findViewById(R.id.total_lay);

        dailyImg1.setOnClickListener(this);
        dailyImg2.setOnClickListener(this);
        dailyImg3.setOnClickListener(this);

        moreImg.setOnClickListener(this);
        luxuryLay.setOnClickListener(this);
        totalLay.setOnClickListener(this);
    }


    public void bindViews(HomeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clicks are dispatched by the id of the clicked view, each of the three daily images having
     * its own case and the luxury and more views sharing one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.daily_price_img1:
                break;
            case R.id.daily_price_img2:
                break;
            case R.id.daily_price_img3:
                break;
            case R.id.luxury_lay: case R.id.more_img:
                break;
        }
    }

}
