/*
 * Displays one article row: author name and avatar, text, update time, view, comment and like
 * counts, a favorite label, a like icon and a horizontal strip of attached images. The constructor
 * looks up the views, wires the click handlers and builds the image strip with its own
 * ImageContainerAdapter over adapterData. bindViews then fills everything for the current article
 * and refills adapterData in place. Taps go to the ClickListener stored by the latest bindViews
 * call.
 */
package com.obvalor.shop.social.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.ImageContainerAdapter;
import com.obvalor.shop.account.holder.ImageItemHolder;
import com.obvalor.shop.account.model.ImageModel;
import com.obvalor.shop.home.model.UserModel;
import com.obvalor.shop.social.model.ArticleModel;
import com.obvalor.shop.social.model.AssetModel;
import com.obvalor.shop.utils.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ArticleListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ActionSheet.ActionSheetListener{

    private ArticleModel article;
    private ImageView avatarImg, likeImg;
    private TextView nameTxt, contentTxt, timeTxt, viewCountTxt, comCountTxt, likeCountTxt, favorite_status_txt;
    private ClickListener listener;
    private RelativeLayout setting_img_lay;
    private LinearLayout likeImgLay;
    /**
     * This is the single list shared with the image-strip adapter. It is cleared and refilled on
     * each bind rather than replaced, so the adapter keeps seeing the current images.
     */
    private List<ImageModel> adapterData;
    private RecyclerView recycler_view;
    private ImageContainerAdapter adapter;

    /**
     * Each callback receives the holder's adapter position minus one, whatever its parameter is
     * named.
     */
    static public interface ClickListener {
        void onClickArticle(int id);
        void onClickAvatar(long userid);
        void onClickSetting(int port);
        void onClickLike(int id);
    }

    public ArticleListViewHolder(View view) {
        super(view);

        // A tap on any part of the row without its own handler opens the article. At adapter
        // position 4, onClickArticle receives 3.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickArticle(getAdapterPosition() - 1);
            }
        });
        avatarImg = (ImageView) view.findViewById(R.id.avatar_img);
        avatarImg.setOnClickListener(this);
        nameTxt = (TextView) view.findViewById(R.id.name_txt);
        nameTxt.setOnClickListener(this);
        contentTxt = (TextView) view.findViewById(R.id.content_txt);
        timeTxt = (TextView) view.findViewById(R.id.time_txt);
        comCountTxt = (TextView) view.findViewById(R.id.com_count);
        viewCountTxt = (TextView) view.findViewById(R.id.view_count);
        likeCountTxt = (TextView) view.findViewById(R.id.like_count);
        likeImg = (ImageView) view.findViewById(R.id.like_img);
        likeImg.setOnClickListener(this);
        likeImgLay = (LinearLayout) view.findViewById(R.id.like_img_lay);
        likeImgLay.setOnClickListener(this);

        favorite_status_txt = (TextView) view.findViewById(R.id.favorite_status_txt);
        setting_img_lay = (RelativeLayout) view.findViewById(R.id.setting_img_lay);
        setting_img_lay.setOnClickListener(this);

        adapterData = new ArrayList<ImageModel>();
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(recycler_view.getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_view.setLayoutManager(layoutManager);
        // In the image strip, the add callback only logs and the delete callback does nothing, and
        // delete marks are hidden below, so the strip only displays images.
        ImageItemHolder.ClickListener cl = new ImageItemHolder.ClickListener() {
            @Override
            public void addImg(int position) {
                Logger.d("add option clicked!");
            }

            @Override
            public void deleteImg(int position) {

            }
        };
        adapter = new ImageContainerAdapter(recycler_view.getContext(), adapterData, cl);
        adapter.setHorizontal(true);
        adapter.setShowDeleteMark(false);
        recycler_view.setAdapter(adapter);
    }

    public void bindViews(ArticleModel article, ClickListener listener){
        this.listener = listener;
        this.article = article;
        UserModel user = article.getUser();
        nameTxt.setText(user.getName());
        contentTxt.setText(article.getContent());
        // The default profile picture is shown both while the avatar loads and if the load fails.
        GlideApp.with(avatarImg.getContext())
                .load(user.getImage())
                .placeholder(R.drawable.default_profile_picture)
                .error(R.drawable.default_profile_picture)
                .into(avatarImg);
        // Concatenating with an empty string turns each count into text, so a like count of 12
        // shows as "12".
        viewCountTxt.setText("" + article.getViewCount());
        comCountTxt.setText("" + article.getCommentCount());
        likeCountTxt.setText("" + article.getLikeCount());
        // If the date fails to parse, the time is left blank.
        try {
            timeTxt.setText(DateUtil.getChatListTime(article.getUpdatedat()));
        } catch (ParseException e) {
            timeTxt.setText("");
            e.printStackTrace();
        }

        // update images
        adapterData.clear();
        // An asset whose type is neither 0 nor 1 is still added with its URL, but setType is not
        // called for it.
        if(article.getAssets().size() > 0){
            for(int i=0;i<article.getAssets().size();i++){
                ImageModel imageModel = new ImageModel();
                AssetModel assetModel = article.getAssets().get(i);
                // map asset type 0/1 to image type 1/2
                if(assetModel.getType() == 0){
                    imageModel.setType(1);
                }else if(assetModel.getType() == 1){
                    imageModel.setType(2);
                }
                imageModel.setImgPath(assetModel.getUrl());
                adapterData.add(imageModel);
            }
        }
        // The whole strip is redrawn, including when the new article has no assets and the list is
        // empty.
        adapter.notifyDataSetChanged();

        // Only a favorite status of 0 hides the label; any other value shows it.
        if(article.getFavoriteStatus() == 0)
            favorite_status_txt.setVisibility(View.GONE);
        else
            favorite_status_txt.setVisibility(View.VISIBLE);

        // Only a like status of 1 shows the active heart; every other value shows the plain one.
        if (article.getLikeStatus() == 1)
            likeImg.setBackgroundResource(R.drawable.ic_active_love);
        else
            likeImg.setBackgroundResource(R.drawable.ic_love);
    }

    @Override
    public void onClick(View v) {
        // Avatar, name and time go to onClickAvatar. The heart and its surrounding layout both go
        // to onClickLike, so a tap on either counts as a like tap. Each callback receives position
        // minus one.
        switch(v.getId()){
            case R.id.avatar_img:
            case R.id.name_txt:
            case R.id.time_txt:
                listener.onClickAvatar(getAdapterPosition() - 1);
                break;
            case R.id.like_img:
            case R.id.like_img_lay:
                listener.onClickLike(getAdapterPosition() - 1);
                break;
            case R.id.setting_img_lay:
                listener.onClickSetting(getAdapterPosition() - 1);
                break;
        }
    }

    /**
     * Both ActionSheet callbacks have empty bodies, so dismissing a sheet or choosing one of its
     * buttons has no effect in this holder.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

    }
}
