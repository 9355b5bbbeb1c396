/*
 * Binds an outgoing image message in a ticket chat. After ChatKit's base binding, the time is
 * shown in a grey 12-hour format. The avatar is the signed-in user's profile image, read from
 * SharedPrefs on every bind and loaded with Glide, with the default profile picture shown until it
 * arrives.
 */
package com.obvalor.shop.account.ticket_message_holder;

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
import com.obvalor.shop.account.model.TicketMsgModel;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.utils.SharedPrefs;

import java.util.Date;

public class TicketOutcomingImageMsgHolder extends MessageHolders.OutcomingImageMessageViewHolder<TicketMsgModel> {

    private Context context;
    private TextView timeView;
    private ImageView avatarImgView;

    public TicketOutcomingImageMsgHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        timeView = itemView.findViewById(R.id.messageTime);
        // Outgoing layouts use the messageUserAvatar id, while the incoming holders look up
        // avatar.
        avatarImgView = itemView.findViewById(R.id.messageUserAvatar);
    }

    @Override
    public void onBind(TicketMsgModel msg) {
        // Runs before the time is set so the custom format and colour are what remain on screen.
        super.onBind(msg);

        final Date date = msg.getCreatedAt();
        timeView.setText(DateFormatter.format(date, "h:mm a"));
        timeView.setTextColor(Color.parseColor("#a8a8a8"));

        //load avatar
        UserProfileModel user = SharedPrefs.getMyProfile(avatarImgView.getContext());
        // Concatenating with an empty string always hands Glide a String, and a null image becomes
        // the text "null".
        Glide.with(context).load(user.getImage() + "")
                .apply( new RequestOptions()
                        .placeholder(R.drawable.default_profile_picture)
                ).into(avatarImgView);
    }
}
