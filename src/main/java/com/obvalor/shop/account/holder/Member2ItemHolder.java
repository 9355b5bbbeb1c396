/*
 * Binds one small member cell with name, avatar and level badge, and reports taps on the whole
 * item as an adapter position. The tap handler is attached in the constructor but calls the
 * listener stored by bindViews, so a bind must come before any tap.
 */
package com.obvalor.shop.account.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.MemberModel;

public class Member2ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected ImageView avatar_img, level_img;
    protected TextView name_txt;
    private MemberModel member;
    private ClickListener listener;

    public Member2ItemHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the listener from the most recent bindViews call, with the position read at
                // tap time.
                listener.onClickMember(getAdapterPosition());
            }
        });
        initUI();
    }

    @Override
    public void onClick(View v) {
    }

    public void initUI() {
        avatar_img = (ImageView) itemView.findViewById(R.id.avatar_img);

        level_img = (ImageView) itemView.findViewById(R.id.level_img);

        name_txt = (TextView) itemView.findViewById(R.id.name_txt);
    }

    public void bindViews(MemberModel member, ClickListener listener) {
        this.listener = listener;
        this.member = member;

        // The instanceof test also rejects a null member, in which case nothing on screen changes.
        if (member instanceof MemberModel) {
            name_txt.setText(member.getName());
            GlideApp.with(avatar_img.getContext()).load(member.getImage()).into(avatar_img);
            // The badge is made visible first so that a holder last bound to a level 0 member
            // shows it again; a level outside 0–5 keeps whatever background image the badge
            // already had.
            level_img.setVisibility(View.VISIBLE);
            switch (member.getLevel()) {
                case 0:
                    level_img.setVisibility(View.GONE);
                    break;
                case 1:
                    level_img.setBackgroundResource(R.drawable.ic_level1);
                    break;
                case 2:
                    level_img.setBackgroundResource(R.drawable.ic_level2);
                    break;
                case 3:
                    level_img.setBackgroundResource(R.drawable.ic_level3);
                    break;
                case 4:
                    level_img.setBackgroundResource(R.drawable.ic_level4);
                    break;
                case 5:
                    level_img.setBackgroundResource(R.drawable.ic_level5);
                    break;
            }
        }
    }

    public interface ClickListener {
        void onClickMember(int position);
    }

}
