/*
 * Runs a vertically sliding ticker of notifications, each row an image and a message. The holder
 * owns an inner RecyclerView with its own adapter over the ads list. bindViews refills that list,
 * appends a copy of the first item and refreshes the adapter; scrollNext, called from outside,
 * advances curIndex one row at a time and wraps back to the start. A custom layout manager slows
 * each smooth scroll so the step reads as a slide, and taps on a row go to the AdClickListener set
 * by the latest bind.
 */
package com.obvalor.shop.home.holder;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.home.model.NotificationListModel;
import com.obvalor.shop.home.model.NotificationModel;

import java.util.ArrayList;
import java.util.List;

public class VerticalSlideViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView recyclerView;
    private ViewGroup containerLay;
    /**
     * Bound notifications plus, when there are any, a trailing copy of the first one; the adapter
     * reads straight from this list.
     */
    private List<NotificationModel> ads = new ArrayList<>();
    /**
     * Row the ticker currently shows, moved by scrollNext.
     */
    public int curIndex = 0;
    private AdClickListener listener;
    /**
     * Built with the holder, before the constructor body runs; it uses recyclerView and listener
     * only when binding rows or handling taps, and by then the constructor and bindViews have set
     * them.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_vertical_slider_view, parent, false);
            VerticalSlideItemHolder holder = new VerticalSlideItemHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final VerticalSlideItemHolder realHolder = (VerticalSlideItemHolder) holder;
            GlideApp.with(recyclerView.getContext())
                    .load(ads.get(position).getImage()+"")
                    .into(realHolder.adImg);
            realHolder.adTxt.setText(ads.get(position).getMessage());
            // A new handler on each row bind reports the item at this row's position through the
            // current listener.
            realHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.adItemClicked(ads.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return ads.size();
        }
    };

    public VerticalSlideViewHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        CustomLinearLayoutManager linearLayoutManager
                = new CustomLinearLayoutManager(recyclerView.getContext(),5);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Keeps the inner list from taking part in nested scrolling with an enclosing scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        containerLay = (ViewGroup) itemView.findViewById(R.id.container_lay);
    }

    public void bindViews(NotificationListModel model, AdClickListener listener) {
        List<NotificationModel> models = model.getNotifications();
        // Example: notifications A, B, C give ads A, B, C, A.
        ads.clear();
        ads.addAll(models);
        this.listener = listener;
        if(models.size()>0){
            // repeat the first item at the end so the loop can wrap around seamlessly
            ads.add(models.get(0));
            containerLay.setVisibility(View.VISIBLE);
        }else {
            containerLay.setVisibility(View.GONE);
        }
        // Full refresh, because the whole content of the list was replaced.
        adapter.notifyDataSetChanged();
    }

    /**
     * Example with ads A, B, C, A (size 4): calls move curIndex 0 to 1, 2 and then 3 with a slide
     * each time. At 3 the next call jumps without animation to row 0, which shows the same A as
     * row 3, and 100 ms later slides on to row 1, so the loop never visibly runs backwards.
     */
    public void scrollNext() {
        if(curIndex < ads.size()-1) {
            curIndex++;
            recyclerView.smoothScrollToPosition(curIndex);
        }else {
            // The smooth scroll is posted 100 ms later rather than run at once, so it starts only
            // after this jump has been applied.
            recyclerView.scrollToPosition(0);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    curIndex = 1;
                    recyclerView.smoothScrollToPosition(curIndex);
                }
            },100);
        }
    }

    /**
     * Receives the model of the tapped row; the duplicate last row passes the same model as the
     * first row.
     */
    public interface AdClickListener{
        void adItemClicked(NotificationModel notiMode);
    }

    public class VerticalSlideItemHolder extends RecyclerView.ViewHolder{
        private View itemView;
        private ImageView adImg;
        private TextView adTxt;
        public VerticalSlideItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            adImg = (ImageView) itemView.findViewById(R.id.ad_img);
            adTxt = (TextView) itemView.findViewById(R.id.ad_txt);
        }
    }


    /**
     * Layout manager whose smooth scrolls run slower by the given factor; plain scrollToPosition
     * jumps are unaffected.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {
        private final float factor ;
        public CustomLinearLayoutManager(Context context, float factor) {
            super(context);
            this.factor = factor;
        }
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()){
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Gives the scroller the direction toward the target row by asking this layout
                    // manager.
                    return CustomLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // The value is milliseconds per pixel, so multiplying it by factor slows the
                    // scroll: with factor 5, a slide that would take 100 ms takes 500 ms.
                    return super.calculateSpeedPerPixel(displayMetrics)*factor ;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}
