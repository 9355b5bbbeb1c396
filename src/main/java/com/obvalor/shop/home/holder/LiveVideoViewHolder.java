/*
 * Binds up to five live-video entries into a fixed row of five thumbnail-and-title slots and
 * reports taps on them. bindViews copies the given list into the holder's own list, hides the
 * whole block when that list is empty, and fills or clears each slot by index. onClick then looks
 * up the tapped slot's video in that copy and passes its index and model to the LiveClickListener
 * given at bind time. A tap on the item outside the five slot layouts instead posts
 * EBClicked.HOME_LIVE on the default EventBus.
 */
package com.obvalor.shop.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.events.EBClicked;
import com.obvalor.shop.social.model.LiveVideoModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Slots are numbered 1 to 5 in the field names but map to list indexes 0 to 4.
 */
public class LiveVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ViewGroup mainLay;

    private ImageView thumbImg1;
    private ImageView thumbImg2;
    private ImageView thumbImg3;
    private ImageView thumbImg4;
    private ImageView thumbImg5;

    private TextView titleTxt1;
    private TextView titleTxt2;
    private TextView titleTxt3;
    private TextView titleTxt4;
    private TextView titleTxt5;
    private TextView mainTitle1;
    private TextView mainTitle2;

    /**
     * Holder-owned copy of the last bound list; onClick reads it, so a tap always refers to the
     * data from the most recent bindViews.
     */
    private List<LiveVideoModel> videos;
    /**
     * Set by bindViews and used by onClick for slot taps.
     */
    private LiveClickListener listener;


    public LiveVideoViewHolder(View itemView) {
        super(itemView);
        this.mainLay = itemView.findViewById(R.id.main_lay);

        this.thumbImg1 = itemView.findViewById(R.id.thumb_img1);
        this.thumbImg2 = itemView.findViewById(R.id.thumb_img2);
        this.thumbImg3 = itemView.findViewById(R.id.thumb_img3);
        this.thumbImg4 = itemView.findViewById(R.id.thumb_img4);
        this.thumbImg5 = itemView.findViewById(R.id.thumb_img5);

        this.titleTxt1 = itemView.findViewById(R.id.live_title1);
        this.titleTxt2 = itemView.findViewById(R.id.live_title2);
        this.titleTxt3 = itemView.findViewById(R.id.live_title3);
        this.titleTxt4 = itemView.findViewById(R.id.live_title4);
        this.titleTxt5 = itemView.findViewById(R.id.live_title5);
        this.mainTitle1 = itemView.findViewById(R.id.live_main_title1);
        this.mainTitle2 = itemView.findViewById(R.id.live_main_title2);

        // Clicks on the item itself go to the event bus; the five slot layouts below get their own
        // listener, so a tap inside a slot is handled by onClick instead.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(EBClicked.HOME_LIVE);
            }
        });
        itemView.findViewById(R.id.live_lay1).setOnClickListener(this);
        itemView.findViewById(R.id.live_lay2).setOnClickListener(this);
        itemView.findViewById(R.id.live_lay3).setOnClickListener(this);
        itemView.findViewById(R.id.live_lay4).setOnClickListener(this);
        itemView.findViewById(R.id.live_lay5).setOnClickListener(this);
        // Starts empty, so a tap before the first bind finds no video and does nothing.
        videos = new ArrayList<>();
    }

    /**
     * The entries are copied rather than the caller's list being kept, so later changes to that
     * list don't shift what a tap reports.
     */
    public void bindViews(List<LiveVideoModel> videos, LiveClickListener listener) {
        this.videos.clear();
        this.videos.addAll(videos);
        this.listener = listener;
        LiveVideoModel video;
        int size = videos.size();
        // An empty list hides main_lay with GONE so the block takes no space; the slots keep
        // whatever they showed before, since the method returns here.
        if (size == 0) {
            this.mainLay.setVisibility(View.GONE);
            return;
        } else {
            // Needed on every non-empty bind because a recycled holder may have been hidden by an
            // earlier empty list.
            this.mainLay.setVisibility(View.VISIBLE);
        }
        // Each slot is filled only if the list reaches its index; with 3 videos, slots 1 to 3 are
        // set and slots 4 and 5 are cleared.
        if (size > 4) {
            video = videos.get(4);
            GlideApp.with(thumbImg5.getContext()).load(video.getImage()).into(thumbImg5);
            this.titleTxt5.setText(video.getTitle());
        } else {
            clearSlot(titleTxt5, thumbImg5);
        }
        if (size > 3) {
            video = videos.get(3);
            GlideApp.with(thumbImg4.getContext()).load(video.getImage()).into(thumbImg4);
            this.titleTxt4.setText(video.getTitle());
        } else {
            clearSlot(titleTxt4, thumbImg4);
        }
        if (size > 2) {
            video = videos.get(2);
            GlideApp.with(thumbImg3.getContext()).load(video.getImage()).into(thumbImg3);
            this.titleTxt3.setText(video.getTitle());
        } else {
            clearSlot(titleTxt3, thumbImg3);
        }
        if (size > 1) {
            video = videos.get(1);
            GlideApp.with(thumbImg2.getContext()).load(video.getImage()).into(thumbImg2);
            this.titleTxt2.setText(video.getTitle());
        } else {
            clearSlot(titleTxt2, thumbImg2);
        }
        // Always true at this point because size 0 returned early, so slot 1 needs no clearing
        // branch.
        if (size > 0) {
            video = videos.get(0);
            GlideApp.with(thumbImg1.getContext()).load(video.getImage()).into(thumbImg1);
            this.titleTxt1.setText(video.getTitle());
        }
    }

    /**
     * Glide's clear cancels any load still pending for this view from an earlier bind, so it can't
     * land after the slot is emptied; the drawable is then set to null.
     */
    private void clearSlot(TextView title, ImageView thumb) {
        title.setText(null);
        GlideApp.with(thumb.getContext()).clear(thumb);
        thumb.setImageDrawable(null);
    }

    @Override
    public void onClick(View view) {
        // Maps the tapped layout to its list index and calls the listener only when the copy has
        // that many entries; with 2 videos, taps on slots 3 to 5 are ignored.
        switch (view.getId()) {
            case R.id.live_lay1:
                if (videos.size() > 0)
                    this.listener.onClickLiteItem(0, videos.get(0));
                break;
            case R.id.live_lay2:
                if (videos.size() > 1)
                    this.listener.onClickLiteItem(1, videos.get(1));
                break;
            case R.id.live_lay3:
                if (videos.size() > 2)
                    this.listener.onClickLiteItem(2, videos.get(2));
                break;
            case R.id.live_lay4:
                if (videos.size() > 3)
                    this.listener.onClickLiteItem(3, videos.get(3));
                break;
            case R.id.live_lay5:
                if (videos.size() > 4)
                    this.listener.onClickLiteItem(4, videos.get(4));
                break;
        }
    }

    /**
     * Receives the zero-based index of the tapped slot and the video shown there.
     */
    public interface LiveClickListener {
        void onClickLiteItem(int position, LiveVideoModel liveVideoModel);
    }
}
