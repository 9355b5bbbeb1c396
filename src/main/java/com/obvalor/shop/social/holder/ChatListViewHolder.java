/*
 * Binds one chat-room row: avatar, name, last-message preview and time, inside a SwipeLayout whose
 * right drag reveals a delete option. The constructor finds the views and wires row and delete
 * taps to the ClickListener stored by bindViews. A swipe listener turns row clicks off while the
 * drawer moves or stays open. bindViews picks the avatar and name from the room type or the first
 * member, then fills the preview and time from the last message.
 */
package com.obvalor.shop.social.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.swipe.SwipeLayout;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.social.model.ChatRoomModel;
import com.obvalor.shop.social.model.ChatUserModel;
import com.obvalor.shop.utils.DateUtil;
import com.obvalor.shop.utils.StringUtil;

import java.text.ParseException;

public class ChatListViewHolder extends RecyclerView.ViewHolder {

    private ChatRoomModel room;
    private ImageView avatarImg;
    private TextView nameTxt, messageTxt, timeTxt, unreadTxt;
    private SwipeLayout swipeLayout;
    private TextView deleteView;

    private ClickListener listener;

    static public interface ClickListener {
        void itemClick(int id);
        void deleteClick(int id);
    }

    public ChatListViewHolder(View itemView) {
        super(itemView);
        avatarImg = (ImageView) itemView.findViewById(R.id.avatar_img);
        nameTxt = (TextView) itemView.findViewById(R.id.name_txt);
        messageTxt = (TextView) itemView.findViewById(R.id.chat_txt);
        timeTxt = (TextView) itemView.findViewById(R.id.date_txt);
        unreadTxt = (TextView) itemView.findViewById(R.id.unread_txt);
        // A row tap reports the adapter position minus one, so position 2 calls itemClick(1).
        itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                listener.itemClick(getAdapterPosition() - 1);
            }
        });
        // The bottom_wrapper panel is attached to the right edge in LayDown mode with only right
        // swipe enabled, so dragging uncovers the delete panel beneath the row.
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.list_swipe);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.bottom_wrapper));
        swipeLayout.setLeftSwipeEnabled(false);
        swipeLayout.setRightSwipeEnabled(true);
        // Row clicks stay off from the moment the drawer starts opening until it has fully closed.
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                itemView.setClickable(false);
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                itemView.setClickable(false);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                itemView.setClickable(false);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                // Clickability comes back 100 ms after closing rather than at once, so the touch
                // that ends the close is not also taken as a row tap.
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemView.setClickable(true);
                    }
                }, 100);
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                //you are swiping.
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                //when user's hand released.
            }
        });

        deleteView = (TextView) itemView.findViewById(R.id.deleteopt);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete uses the same position minus one offset as the row tap.
                listener.deleteClick(getAdapterPosition() - 1);
            }
        });
    }

    public void bindViews(ChatRoomModel room, ClickListener listener){
        this.room = room;
        this.listener = listener;
        // Clearing the drawable first stops a recycled row from showing the previous room's avatar
        // while the new one loads.
        avatarImg.setImageDrawable(null);
        // A room type of "1" gets the fixed group icon and the room's own name; the member list is
        // ignored.
        if(room.getType().equals("1")){
            //group
            Glide.with(avatarImg.getContext())
                    .load(R.drawable.social_chat_group)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_profile_picture)
                    )
                    .into(avatarImg);
            nameTxt.setText(room.getName());

        } else if(room.getUsers().size() > 0){
            Glide.with(avatarImg.getContext())
                    .load("" + room.getUsers().get(0).getImage())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_profile_picture)
                    )
                    .into(avatarImg);
            String name = room.getUsers().get(0).getName();
            // A null or empty name, or the literal text "null", falls back to a name built from
            // that member's phone number.
            if (name == null || name.isEmpty() || name.equals("null")) {
                nameTxt.setText(StringUtil.getNameFromPhone(room.getUsers().get(0).getPhone_number()));
            } else {
                nameTxt.setText(name);
            }
        } else {
            // A non-group room with no members gets the default picture and a blank name.
            GlideApp.with(avatarImg.getContext())
                    .load(R.drawable.default_profile_picture)
                    .into(avatarImg);
            nameTxt.setText("");
        }

        // Type "1" shows the message text, and every other type shows the photo label. With no
        // last message, the message and time views are cleared.
        if(room.getLast_message()!=null){
            if(room.getLast_message().getType().equals("1")){
                //text
                messageTxt.setText(room.getLast_message().getMessage());
            } else {
                //image
                messageTxt.setText("*照片");
            }
        } else {
            messageTxt.setText("");
        }
        //unreadTxt set invisible by default
        unreadTxt.setVisibility(View.GONE);
        if(room.getLast_message()!=null){
            // A parse failure in DateUtil.getChatListTime blanks the time and prints the stack
            // trace instead of failing the bind.
            try {
                timeTxt.setText(DateUtil.getChatListTime(room.getLast_message().getUpdated_at()));
            } catch (ParseException e) {
                timeTxt.setText("");
                e.printStackTrace();
            }
        } else {
            timeTxt.setText("");
        }
    }

    private void makeGrid() {

    }
}
