/*
 * Shows an outgoing image message, adding a grey 12-hour sent time and the sender's avatar to what
 * the chatkit base holder binds. The avatar is only displayed; this holder gives it no click
 * handling and makes no network calls of its own.
 */
package com.obvalor.shop.social.messageviewholders;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.utils.DateFormatter;
import com.obvalor.shop.R;
import com.obvalor.shop.social.model.MessageModel;

import java.util.Date;

public class CustomOutcomingImageMessageViewHolder extends MessageHolders.OutcomingImageMessageViewHolder<MessageModel> {

    private TextView timeView;
    private ImageView avatarImgView;
    private Context context;

    public CustomOutcomingImageMessageViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        timeView = (TextView) itemView.findViewById(R.id.messageTime);
        // This layout's avatar id is messageUserAvatar, not the avatar id that the incoming
        // holders use.
        avatarImgView = (ImageView) itemView.findViewById(R.id.messageUserAvatar);
    }

    @Override
    public void onBind(MessageModel message) {
        // Binds the image through the base class before the time and avatar are filled in.
        super.onBind(message);
        Date createdAt = message.getCreatedAt();
        // A time of 18:45 is shown as "6:45 PM".
        String dateString = DateFormatter.format(createdAt, "h:mm a");
        timeView.setText(dateString);
        timeView.setTextColor(Color.parseColor("#a8a8a8"));
        // A null avatar becomes the string "null" through concatenation; the placeholder covers
        // the view while it loads.
        Glide.with(context).load("" + message.getUser().getAvatar()).apply(new RequestOptions().placeholder(R.drawable.default_profile_picture)).into(avatarImgView); //显示图片
    }
}
