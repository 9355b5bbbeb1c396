/*
 * Holds the views of one comment row and fills them from a CommentModel. The constructor looks up
 * the views once, and bindViews then sets the user name, a formatted update date, the user's
 * avatar loaded through Glide and the comment text. Because RecyclerView reuses holders, bindViews
 * writes every view on each call.
 */
package com.obvalor.shop.comment.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.comment.model.CommentModel;
import com.obvalor.shop.utils.DateUtil;

import java.text.ParseException;

public class CommentItemHolder extends RecyclerView.ViewHolder  {

    private CommentModel comment;
    private ImageView avatarImg;
    private TextView nameTxt;
    private TextView dateTxt;
    private TextView detailTxt;

    public CommentItemHolder(View itemView) {
        super(itemView);
        avatarImg = (ImageView) itemView.findViewById(R.id.avatar_img);
        nameTxt = (TextView) itemView.findViewById(R.id.name_txt);
        dateTxt = (TextView) itemView.findViewById(R.id.date_txt);
        detailTxt = (TextView) itemView.findViewById(R.id.detail_txt);
    }

    /**
     * Called for every position bound to this holder, so every view it sets must be overwritten
     * each time to avoid showing a previous row's data.
     */
    public void bindViews(CommentModel comment) {
        this.comment = comment;
        nameTxt.setText(comment.getUser().getName());

        try {
            // The date shown is updated_at. If parsing fails, the date text is left empty.
            dateTxt.setText(DateUtil.getCommentDateStr(comment.getUpdated_at()));
        } catch (ParseException e) {
            // Clearing the date here keeps a recycled row from still showing the date of the
            // comment it displayed before.
            dateTxt.setText("");
            e.printStackTrace();
        }
        // The default profile picture shows while the image loads and also replaces an avatar that
        // fails to load.
        GlideApp.with(avatarImg.getContext())
                .load(comment.getUser().getImage())
                .placeholder(R.drawable.default_profile_picture)
                .error(R.drawable.default_profile_picture)
                .into(avatarImg);

        detailTxt.setText(comment.getText());

    }

}
