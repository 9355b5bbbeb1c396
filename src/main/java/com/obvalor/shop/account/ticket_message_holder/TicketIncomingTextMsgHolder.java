/*
 * Binds an incoming text message in a ticket chat on top of ChatKit's text holder. The time is
 * reformatted as hour, minutes and am/pm in grey, and the avatar is a fixed help-center drawable
 * loaded through the generated GlideApp API. That API lets placeholder and error images be set
 * directly on the request, and both use the default profile picture here.
 */
package com.obvalor.shop.account.ticket_message_holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.utils.DateFormatter;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.TicketMsgModel;

import java.util.Date;

public class TicketIncomingTextMsgHolder extends MessageHolders.IncomingTextMessageViewHolder<TicketMsgModel> {

    private Context context;
    private TextView timeView;
    private ImageView avatarImgView;

    public TicketIncomingTextMsgHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        timeView = itemView.findViewById(R.id.messageTime);
        avatarImgView = itemView.findViewById(R.id.avatar);
    }

    @Override
    public void onBind(TicketMsgModel msg) {
        // The base binding must run first, or it would overwrite the time text and colour set
        // below.
        super.onBind(msg);

        final Date date = msg.getCreatedAt();
        timeView.setText(DateFormatter.format(date, "h:mm a"));
        timeView.setTextColor(Color.parseColor("#a8a8a8"));

        // The error drawable means a failed load also ends on the default profile picture.
        GlideApp.with(context)
                .load(R.drawable.my_help_center)
                .placeholder(R.drawable.default_profile_picture)
                .error(R.drawable.default_profile_picture)
                .into(avatarImgView);
    }
}
