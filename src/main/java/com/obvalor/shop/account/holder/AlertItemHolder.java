/*
 * Shows one notification row with an image and a message, and reports a tap anywhere on the row
 * through ClickListener.itemClick with the adapter position less one.
 */
package com.obvalor.shop.account.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.home.model.NotificationModel;

public class AlertItemHolder extends RecyclerView.ViewHolder {


    public AlertItemHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;
        adImg = itemView.findViewById(R.id.ad_img);
        adTxt = itemView.findViewById(R.id.ad_txt);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener is assigned only in bindViews, so the row must be bound before it is
                // tapped; adapter position 4 is reported as 3.
                listener.itemClick(getAdapterPosition() - 1);
            }
        });
    }

    private ClickListener listener;
    private View itemView;
    private TextView adTxt;
    private ImageView adImg;

    public void bindViews(NotificationModel notificationModel, ClickListener listener) {
        this.listener = listener;
        // Prefixing "" turns the image value into a String before Glide loads it.
        GlideApp.with(adImg.getContext()).load("" + notificationModel.getImage()).into(adImg);
        adTxt.setText(notificationModel.getMessage());
    }

    public interface ClickListener {
        void itemClick(int pos);
    }
}
