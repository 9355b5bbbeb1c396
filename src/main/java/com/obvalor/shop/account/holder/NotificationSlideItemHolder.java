/*
 * Binds one notification slide with an image and a message, and reports taps together with the
 * bound model. The tap handler is attached in the constructor but reads the ad and listener fields
 * that bindViews sets, so a bind must come before any tap. The nested layout manager slows down or
 * speeds up programmatic smooth scrolling by a fixed factor, for example to advance a carousel of
 * these slides.
 */
package com.obvalor.shop.account.holder;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.home.model.NotificationModel;

public class NotificationSlideItemHolder extends RecyclerView.ViewHolder {

    private NotificationModel ad;
    private ImageView adImg;
    private TextView adTxt;
    private AdClickListener listener;
    private View itemView;

    public NotificationSlideItemHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;
        adImg = (ImageView) itemView.findViewById(R.id.ad_img);
        adTxt = (TextView) itemView.findViewById(R.id.ad_txt);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model itself is passed rather than a position, so the callback gets
                // whichever notification was bound last.
                listener.adItemClicked(ad);
            }
        });
    }

    public void bindViews(NotificationModel ad, AdClickListener adClickListener) {
        this.ad = ad;
        this.listener = adClickListener;
        GlideApp.with(adImg.getContext()).load("" + ad.getImage()).into(adImg);
        adTxt.setText(ad.getMessage());
    }

    public interface AdClickListener {
        void adItemClicked(NotificationModel ad);
    }

    public static class CustomLinearLayoutManager extends LinearLayoutManager {

        /**
         * calculateSpeedPerPixel returns milliseconds per pixel, so a factor of 2 makes a scroll
         * take twice as long and 0.5 makes it take half as long.
         */
        private final float factor;

        public CustomLinearLayoutManager(Context context, float factorLess) {
            super(context);
            this.factor = factorLess;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // The scroller uses the layout manager's scroll direction to know which way to
                    // move toward targetPosition.
                    return CustomLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return super.calculateSpeedPerPixel(displayMetrics) * factor;
                }
            };

            // Each call builds a new scroller aimed at the given position; startSmoothScroll
            // replaces any scroll that is already running.
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }
}
