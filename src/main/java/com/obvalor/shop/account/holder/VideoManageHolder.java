/*
 * Binds a row of a video management list showing the thumbnail, title, view count, shelf status
 * and duration. The row, the delete icon and the up/down icon each call the ClickListener with the
 * adapter position minus one and the video from the latest bindViews. The up/down icon shows the
 * action that would switch the state. An active video shows the down icon and asks for
 * active=false, and an inactive one shows the up icon and asks for true.
 */
package com.obvalor.shop.account.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.social.model.LiveVideoModel;
import com.obvalor.shop.utils.StringUtil;

public class VideoManageHolder extends RecyclerView.ViewHolder{

    private ImageView storeImg, thumbImg;
    private TextView titleTxt,numberTxt,statusTxt,durationTxt;
    private ImageView deleteImg,updownImg;

    private LiveVideoModel video;
    private ClickListener listener;

    public VideoManageHolder(View view) {
        super(view);
        storeImg = view.findViewById(R.id.store_img);
        thumbImg = view.findViewById(R.id.thumb_img);
        titleTxt = view.findViewById(R.id.title_txt);
        numberTxt = view.findViewById(R.id.number_txt);
        statusTxt = view.findViewById(R.id.video_status);
        durationTxt = view.findViewById(R.id.duration_txt);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickItem(getAdapterPosition()-1, video);
            }
        });

        deleteImg = view.findViewById(R.id.delete_img);
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickDelete(getAdapterPosition()-1, video);
            }
        });
        updownImg = view.findViewById(R.id.up_down_img);
        updownImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is computed at click time from the bound video, so it is always
                // the opposite of the isActive value the icon was drawn from.
                listener.onClickActive(getAdapterPosition()-1, video, !video.isActive());
            }
        });
    }

    public void bindViews(LiveVideoModel video, ClickListener listener) {
        this.video = video;
        this.listener = listener;

        // storeImg is cleared on every bind and nothing is loaded into it here.
        storeImg.setImageDrawable(null);

        GlideApp.with(thumbImg.getContext()).load(video.getImage()).into(thumbImg);

        titleTxt.setText(video.getTitle());
        // StringUtil.getCountStr turns the raw view count into display text.
        numberTxt.setText(StringUtil.getCountStr(video.getViews()));

        // The icon is loaded through Glide rather than set directly, and it shows the opposite of
        // the current state. An active video gets the down icon.
        if(video.isActive()){
            Logger.d("active");
            statusTxt.setText(R.string.up_shelf);
            GlideApp.with(updownImg.getContext()).load(R.drawable.down_icon).into(updownImg);
        }else{
            Logger.d("inactive");
            statusTxt.setText(R.string.down_shelf);
            GlideApp.with(updownImg.getContext()).load(R.drawable.up_icon).into(updownImg);
        }

        // StringUtil.getDuration turns the raw duration into display text.
        durationTxt.setText(StringUtil.getDuration(video.getDuration()));
    }

    public interface ClickListener {


        void onClickItem(int pos, LiveVideoModel video);
        void onClickDelete(int pos, LiveVideoModel video);
        void onClickActive(int pos,LiveVideoModel video, boolean active);
    }
}
