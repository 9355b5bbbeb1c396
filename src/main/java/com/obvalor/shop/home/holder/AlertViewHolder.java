/*
 * Shows one notification banner picked at random from a NotificationListModel and reports a click
 * on it. bindViews stores the list and listener, picks the index and loads that notification's
 * image; the click handler reads the same stored index, so a click reports the notification being
 * shown.
 */
package com.obvalor.shop.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.home.model.NotificationListModel;
import com.obvalor.shop.home.model.NotificationModel;

import java.util.Random;

public class AlertViewHolder extends RecyclerView.ViewHolder {
    private NewsListener listener;
    private ImageView alertImg;

    private NotificationListModel news;
    private int idx;

    public AlertViewHolder(View itemView) {
        super(itemView);

        alertImg = itemView.findViewById(R.id.banner);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list has no banner to report, so the click is ignored; bindViews hides
                // the image in that case.
                if (news.getNotifications().size() == 0) {
                    return;
                }
                listener.onClickNews(news.getNotifications().get(idx));
            }
        });



    }

    public void bindViews(final NotificationListModel news, final NewsListener listener) {

        this.news = news;
       this.listener = listener;

        int total = news.getNotifications().size();

        if(total == 0) {
            alertImg.setVisibility(View.GONE);
            return;
        }

        Random ran = new Random();

        // nextInt(total) returns 0 to total - 1, so with 3 notifications the index is 0, 1 or 2,
        // and each rebind may pick a different one.
        this.idx = ran.nextInt(total);

        alertImg.setVisibility(View.VISIBLE);
        String url = news.getNotifications().get(idx).getImage();


        GlideApp.with(alertImg.getContext())
                .load(url)
                .into(alertImg);
    }

    public interface NewsListener
    {
        void onClickNews(NotificationModel news);
    }

}
