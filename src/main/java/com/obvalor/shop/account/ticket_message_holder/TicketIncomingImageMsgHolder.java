/*
 * Binds an incoming image message in a ticket chat. The ChatKit base holder draws the message,
 * then onBind sets the time in a grey 12-hour format. The avatar is always a fixed help-center
 * drawable, whoever sent the message, with the default profile picture as a placeholder while it
 * loads.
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

import java.util.Date;

public class TicketIncomingImageMsgHolder extends MessageHolders.IncomingImageMessageViewHolder<TicketMsgModel> {

    private Context context;
    private TextView timeView;
    private ImageView avatarImgView;

    public TicketIncomingImageMsgHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        timeView = (TextView) itemView.findViewById(R.id.messageTime);
        avatarImgView = itemView.findViewById(R.id.avatar);
    }

    @Override
    public void onBind(TicketMsgModel msg) {
        // The base binding runs first so that the time text and colour set below replace what it
        // wrote.
        super.onBind(msg);

        Date date = msg.getCreatedAt();
        timeView.setText(DateFormatter.format(date, "h:mm a"));
        timeView.setTextColor(Color.parseColor("#a8a8a8"));

        // The avatar comes from a bundled drawable rather than the message, so every incoming
        // image message shows the same icon.
        Glide.with(context).load(R.drawable.my_help_center_icon).apply(
                new RequestOptions()
                        .placeholder(R.drawable.default_profile_picture)
        )
                .into(avatarImgView);
    }
}
