/*
 * Binds one selectable user row. It loads the avatar with a placeholder and shows either the name
 * or a name derived from the phone number. A tinted check mark shows when the model is selected.
 * Clicks go to the listener stored by the latest bindViews call, so bindViews must run before the
 * row can be clicked.
 */
package com.obvalor.shop.social.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvalor.shop.R;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.social.model.ChatUserModel;
import com.obvalor.shop.utils.StringUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserListViewHolder extends RecyclerView.ViewHolder {
    private TextView nameTxt;
    private CircleImageView avatarImg;
    private ImageView checkImg;

    private ItemListener listener;
    private ChatUserModel user;

    public UserListViewHolder(View itemView) {
        super(itemView);
        avatarImg = itemView.findViewById(R.id.avatar_img);
        nameTxt = itemView.findViewById(R.id.name_txt);
        checkImg = itemView.findViewById(R.id.check_img);
        TextView unReadTxt = itemView.findViewById(R.id.unread_txt);
        // The unread counter in the row layout is hidden once here, and bindViews never shows it
        // again.
        unReadTxt.setVisibility(View.INVISIBLE);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the adapter position minus one, so the row at adapter position 3 reports
                // index 2. listener is null until bindViews has run.
                listener.onItemClick(getAdapterPosition() - 1);
            }
        });
    }

    public void bindViews(final ChatUserModel userModel, final ItemListener listener) {
        user = userModel;
        this.listener = listener;

        // Prefixing "" hands Glide a String, so a null image becomes the text "null". The default
        // profile picture shows as the placeholder.
        Glide.with(avatarImg.getContext()).load("" + userModel.getImage())
                .apply(new RequestOptions().placeholder(R.drawable.default_profile_picture))
                .into(avatarImg);

        // A missing name, an empty name or the literal text "null" all fall back to the name that
        // StringUtil derives from the phone number.
        if (userModel.getName() != null
                && !userModel.getName().isEmpty() && !userModel.getName().equals("null")) {
            nameTxt.setText(userModel.getName());
        } else {
            nameTxt.setText(StringUtil.getNameFromPhone(userModel.getPhone_number()));
        }
        checkImg.setColorFilter(ContextCompat.getColor(checkImg.getContext(), R.color.tab_back_color));

        // Visibility is set in both branches so that a recycled row doesn't keep the previous
        // user's check mark.
        if (userModel.isSelected()) {
            checkImg.setVisibility(View.VISIBLE);
        } else {
            checkImg.setVisibility(View.INVISIBLE);
        }
    }
}
