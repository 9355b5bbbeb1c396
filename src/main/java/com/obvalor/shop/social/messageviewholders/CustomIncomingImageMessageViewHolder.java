/*
 * Shows an incoming chat message that carries an image, adding a sent time and a tappable sender
 * avatar to what the chatkit base holder already renders. Each bind prints the time in grey, loads
 * the sender's avatar through Glide and puts a click listener on it. A tap fetches the sender's
 * profile through SocialLoader, turns it into a UserProfileModel and posts it on the default
 * EventBus as an EBOpenUserInfo event. The avatar stays unclickable from the tap until the request
 * succeeds or fails.
 */
package com.obvalor.shop.social.messageviewholders;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.utils.DateFormatter;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.events.EBOpenUserInfo;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.social.loader.SocialLoader;
import com.obvalor.shop.social.model.MessageModel;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * it contains timeview and image
 *
 */

public class CustomIncomingImageMessageViewHolder extends MessageHolders.IncomingImageMessageViewHolder<MessageModel> {
    private TextView timeView;
    private ImageView avatarImgView;
    /**
     * Taken from the item view once and reused for Glide, the loader and the failure toast.
     */
    private Context context;
    private SocialLoader loader;

    public CustomIncomingImageMessageViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        timeView = (TextView) itemView.findViewById(R.id.messageTime);
        avatarImgView = (ImageView) itemView.findViewById(R.id.avatar);
        // One loader per holder, built once and reused across every message bound to this row.
        loader = new SocialLoader(context);
    }

    @Override
    public void onBind(final MessageModel message) {
        // The base class binds the image itself, so it must run before the extra time and avatar
        // views are set.
        super.onBind(message);
        Date createdAt = message.getCreatedAt();
        // Formats in 12-hour form, so a message created at 14:05 shows as "2:05 PM".
        String dateString = DateFormatter.format(createdAt, "h:mm a");
        timeView.setText(dateString);
        timeView.setTextColor(Color.parseColor("#a8a8a8"));
        // Concatenating with "" turns a null avatar into the text "null", which Glide tries to
        // load; the placeholder shows until a load succeeds.
        Glide.with(context).load("" + message.getUser().getAvatar()).apply(new RequestOptions().placeholder(R.drawable.default_profile_picture)).into(avatarImgView); //显示图片
        avatarImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserInfo(message.getUser_id());
                // Runs after the request starts, so one tap sends one request and later taps do
                // nothing until a callback makes the avatar clickable again.
                avatarImgView.setClickable(false);
            }
        });
    }

    /**
     * Both callbacks restore clickability, so a failed request still leaves the avatar usable for
     * a retry.
     */
    private void loadUserInfo(final long userId) {
        loader.getUserInfo(userId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                UserProfileModel model = UserProfileModel.parseJson(response);
                EventBus.getDefault().post(new EBOpenUserInfo(model));
                avatarImgView.setClickable(true);
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(context, R.string.fail, Toast.LENGTH_SHORT).show();
                avatarImgView.setClickable(true);
            }
        });
    }
}
