/*
 * Binds a first-level team member row showing name, avatar, join time and a level badge and label,
 * with an expandable grid of that member's own invitees. The expand toggle flips the model's
 * expand flag and reports the row to the listener. When the row is bound with the flag set,
 * bindViews shows the grid and, 200 ms later, fetches invitees through TeamLoader. The fetched
 * invitees go into a new Member2ListAdapter that uses this holder as its click listener. Taps
 * inside the grid open the member detail screen directly from secondMembers, while taps on the
 * row, avatar or toggle go to the outer listener with a shifted position.
 */
package com.obvalor.shop.account.holder;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.MyMemberDetailActivity;
import com.obvalor.shop.account.adapter.Member2ListAdapter;
import com.obvalor.shop.account.loader.TeamLoader;
import com.obvalor.shop.account.model.MemberModel;
import com.obvalor.shop.helper.ResponseCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        Member2ItemHolder.ClickListener {

    protected ImageView avatar_img, level_img, setting_img1, setting_img2;
    protected TextView name_txt, time_txt, level_txt;
    protected LinearLayout setting_img_lay, recycler_view_lay;
    private RecyclerView recycler_view;
    private MemberModel member;
    private ClickListener listener;

    private TeamLoader loader;
    private Member2ListAdapter adapter;

    /**
     * Starts as an empty list so that grid taps always have a list to index, even before the first
     * fetch finishes.
     */
    private List<MemberModel> secondMembers;

    public MemberItemHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row at adapter position 1 reports index 0.
                listener.onClickMember(getAdapterPosition()-1);//因为多个头部，所以减去
            }
        });
        secondMembers = new ArrayList<>();
        initUI();
        // initUI has to run before this, because recycler_view, whose context the loader takes, is
        // assigned inside it.
        loader = new TeamLoader(recycler_view.getContext());
    }

    public void initUI() {
        avatar_img = (ImageView) itemView.findViewById(R.id.avatar_img);
        avatar_img.setOnClickListener(this);

        level_img = (ImageView) itemView.findViewById(R.id.level_img);

        setting_img1 = (ImageView) itemView.findViewById(R.id.setting_img1);

        setting_img2 = (ImageView) itemView.findViewById(R.id.setting_img2);

        name_txt = (TextView) itemView.findViewById(R.id.name_txt);

        time_txt = (TextView) itemView.findViewById(R.id.time_txt);

        level_txt = (TextView) itemView.findViewById(R.id.level_txt);

        setting_img_lay = (LinearLayout) itemView.findViewById(R.id.setting_img_lay);
        setting_img_lay.setOnClickListener(this);
        recycler_view_lay = (LinearLayout) itemView.findViewById(R.id.recycler_view_lay);

        recycler_view = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        // The invitee grid lays out five members per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recycler_view.getContext(), 5);
        recycler_view.setLayoutManager(gridLayoutManager);
    }

    public void bindViews(MemberModel member, ClickListener listener) {
        this.listener = listener;
        this.member = member;

        if (member instanceof MemberModel) {
            name_txt.setText(member.getName());
            GlideApp.with(avatar_img.getContext()).load(member.getImage()).into(avatar_img);
            time_txt.setText(member.getCreatedat());

            // The badge is made visible again before the switch because level 0 hides it; a level
            // outside 0–5 leaves both the badge image and the label text from the previous bind.
            level_img.setVisibility(View.VISIBLE);
            switch (member.getLevel()) {
                case 0:
                    level_img.setVisibility(View.GONE);
                    level_txt.setText("无身份");
                    break;
                case 1:
                    level_img.setBackgroundResource(R.drawable.ic_level1);
                    level_txt.setText("升级为铜卡会员");
                    break;
                case 2:
                    level_img.setBackgroundResource(R.drawable.ic_level2);
                    level_txt.setText("成为您的银卡会员");
                    break;
                case 3:
                    level_img.setBackgroundResource(R.drawable.ic_level3);
                    level_txt.setText("升级为金卡会员");
                    break;
                case 4:
                    level_img.setBackgroundResource(R.drawable.ic_level4);
                    level_txt.setText("升级为钻卡会员");
                    break;
                case 5:
                    level_img.setBackgroundResource(R.drawable.ic_level5);
                    level_txt.setText("升级为城市合伙人");
                    break;
            }

            // An expand value of 0 means collapsed and any other value means expanded;
            // setting_img1 is shown when collapsed and setting_img2 when expanded.
            if (member.getExpand() == 0) {
                recycler_view_lay.setVisibility(View.GONE);
                setting_img1.setVisibility(View.VISIBLE);
                setting_img2.setVisibility(View.GONE);
            } else {
                recycler_view_lay.setVisibility(View.VISIBLE);
                setting_img1.setVisibility(View.GONE);
                setting_img2.setVisibility(View.VISIBLE);

                // The fetch is posted on the grid view to run 200 ms later. Every bind of an
                // expanded row starts a new request, and the grid keeps its current adapter until
                // the response arrives.
                recycler_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSecondMembers();
                    }
                }, 200);
            }
        }
    }

    /**
     * This reads member when the request starts, so a holder rebound within the delay asks for the
     * new member's invitees. A failure empties the grid, and a response for a member the holder no
     * longer shows is dropped.
     */
    private void getSecondMembers() {
        final MemberModel requested = member;
        loader.getMembers(requested.getId(), new ResponseCallBack() {
            @Override
            public void onFailure(String error_msg) {
                if (member != requested) {
                    return;
                }
                Logger.e("%s", error_msg);
                fetchSecondMemberSuccess(new ArrayList<MemberModel>());
            }

            @Override
            public void onSuccess(JSONObject jsonResponse) {
                if (member != requested) {
                    return;
                }
                try {
                    // The invitees come from the response's "first_invites" array; if parsing
                    // throws, the grid and secondMembers stay as they were.
                    List<MemberModel> models = MemberModel.parseArray(jsonResponse.getJSONArray("first_invites"));
                    Logger.e("member2_size=" + models.size());
                    fetchSecondMemberSuccess(models);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The same list goes to secondMembers and to the adapter, so a grid position passed to
     * onClickMember indexes exactly what the grid shows. Each call builds a new adapter rather
     * than updating the old one.
     */
    private void fetchSecondMemberSuccess(List<MemberModel> models) {
        Logger.d("models="+models.size());

        secondMembers = models;

        adapter = new Member2ListAdapter(recycler_view.getContext(), models, MemberItemHolder.this);
        recycler_view.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {

        // The flag on the shared model is flipped before the listener is called, so the listener
        // sees the new state; the views only change when bindViews runs again for this row.
        if (view.getId() == R.id.setting_img_lay) {
            Logger.d("show expand mode!");
            if (member.getExpand() == 0) {
                member.setExpand(1);//expand block
            } else {
                member.setExpand(0);//expand block
            }
            listener.onClickExpand(getAdapterPosition()-1);//因为多个头部，所以减去
        }else if(view.getId() == R.id.avatar_img){
            listener.onClickAvatar(getAdapterPosition()-1);//因为多个头部，所以减去
        }
    }

    @Override
    public void onClickMember(int position) {
        Logger.d("selected second member item:" + String.valueOf(position) + " avatar clicked.");
        MemberModel newMember = secondMembers.get(position);

        if (newMember instanceof MemberModel) {
            Intent memberDetailIntent = new Intent(recycler_view.getContext(), MyMemberDetailActivity.class);
            memberDetailIntent.putExtra("MEMBER_INFO", newMember);
            recycler_view.getContext().startActivity(memberDetailIntent);
        }
    }

    /**
     * All three callbacks receive the adapter position minus one.
     */
    public interface ClickListener {

        void onClickMember(int position);

        void onClickExpand(int position);

        void onClickAvatar(int position);

    }

}
