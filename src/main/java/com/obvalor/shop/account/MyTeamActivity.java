/*
 * Shows the signed-in user's team: a header with avatar, name, level badge, first- and second-tier
 * counts and gains, and a pull-to-refresh list of first-tier members. Both onStart and
 * pull-to-refresh call getTeamInfo(1), which sends the stored user ID and the page to TeamLoader.
 * On success the page metadata is stored in teamPageModel and the parsed TeamModel goes to
 * fetchMemberSuccess, which fills the header and rebuilds members. members is the list
 * MemberListAdapter shows, so each change to it is followed by notifyDataSetChanged. Row callbacks
 * open a member's detail screen or collapse the other expanded rows.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.MemberListAdapter;
import com.obvalor.shop.account.holder.MemberItemHolder;
import com.obvalor.shop.account.loader.TeamLoader;
import com.obvalor.shop.account.model.MemberModel;
import com.obvalor.shop.account.model.TeamModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.utils.SharedPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamActivity extends BaseWithAnimActivity
        implements View.OnClickListener, MemberItemHolder.ClickListener {

    protected ImageView navBgImg;
    protected TextView titleTxt;
    protected ImageView right_btn;

    protected CircleImageView avatar_img;
    protected TextView name_txt;
    protected ImageView level_img;
    protected TextView first_member_txt;
    protected TextView second_member_txt;
    protected TextView first_gain_txt;
    protected TextView second_gain_txt;
    protected TextView total_money_txt;

    protected XRecyclerView recyclerView;

    private TeamLoader loader;
    /**
     * Null until the first successful response; its current page decides whether
     * fetchMemberSuccess ends a refresh or a load-more.
     */
    private PageModel teamPageModel;
    /**
     * The same list instance is handed to MemberListAdapter in initUI and is only cleared and
     * refilled in place, so the adapter keeps seeing its contents.
     */
    private List<MemberModel> members;
    private MemberListAdapter memberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);

        initUI();

        // Requests only start from onStart, which runs after onCreate, so loader is set before
        // getTeamInfo can use it.
        loader = new TeamLoader(this);
    }

    public void initUI() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.partner);
        right_btn = findViewById(R.id.right_btn);
        right_btn.setImageResource(R.drawable.ic_qrcode);
        // Given the QR icon and a listener but hidden with GONE, so the QR branch of onClick is
        // only reachable if the button is made visible.
        right_btn.setVisibility(View.GONE);
        right_btn.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);

        navBgImg = (ImageView) findViewById(R.id.back_img);

        avatar_img = findViewById(R.id.avatar_img);
        name_txt = findViewById(R.id.name_txt);
        level_img = findViewById(R.id.level_img);
        first_member_txt = findViewById(R.id.first_member_txt);
        second_member_txt = findViewById(R.id.second_member_txt);
        first_gain_txt = findViewById(R.id.first_gain_txt);
        second_gain_txt = findViewById(R.id.second_gain_txt);
        total_money_txt = findViewById(R.id.total_money_txt);

        members = new ArrayList<>();

        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                getTeamInfo(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                recyclerView.loadMoreComplete();
            }
        });

        memberAdapter = new MemberListAdapter(this, members, this);
        recyclerView.setAdapter(memberAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a login no request is made, so the header keeps its layout defaults and the list
        // stays empty.
        if (SharedPrefs.isLoggedIn(this)) {
            getTeamInfo(1);
        }

    }

    private void getTeamInfo(final int page) {
        long myID = SharedPrefs.getMyID(this);
        this.loader.getTeamInfo(myID, page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject data) {

                // Assigned before parsing because fetchMemberSuccess reads teamPageModel to choose
                // between refresh and load-more completion. A JSONException is printed, stops both
                // indicators and leaves the list as it was.
                MyTeamActivity.this.teamPageModel = PageModel.parseJSON(data);
                try {
                    TeamModel model = TeamModel.parseJSON(data);
                    MyTeamActivity.this.fetchMemberSuccess(model);
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }

            }

            @Override
            public void onFailure(String message) {
                // Both indicators are stopped because the failed call may have come from either
                // onStart or a pull-to-refresh; the list and header stay as they were.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                int currentPage = page;
            }
        });
    }

    private void fetchMemberSuccess(TeamModel data) {
        Logger.d("first models=" + data.getFirstMembers().size());

        // The list is cleared before the header is filled, and page 1 clears it again below before
        // the new members are added.
        recyclerView.refreshComplete();
        members.clear();

        GlideApp.with(avatar_img.getContext()).load(data.getImage())
                .placeholder(R.drawable.default_profile_picture)
                .error(R.drawable.default_profile_picture).into(avatar_img);

        name_txt.setText(data.getName());
        // Levels 1 to 5 make the badge visible and pick ic_levelN, 0 hides it, and any other value
        // leaves both visibility and image unchanged; for example level 3 shows ic_level3.
        if (data.getLevel() >= 1 && data.getLevel() <= 5) level_img.setVisibility(View.VISIBLE);
        if (data.getLevel() == 0) {
            level_img.setVisibility(View.GONE);
        } else if (data.getLevel() == 1) {
            level_img.setImageResource(R.drawable.ic_level1);
        } else if (data.getLevel() == 2) {
            level_img.setImageResource(R.drawable.ic_level2);
        } else if (data.getLevel() == 3) {
            level_img.setImageResource(R.drawable.ic_level3);
        } else if (data.getLevel() == 4) {
            level_img.setImageResource(R.drawable.ic_level4);
        } else if (data.getLevel() == 5) {
            level_img.setImageResource(R.drawable.ic_level5);
        }

        // Counts are shown as the number, a space and the pi_ren string; the two gains below use
        // the pi_symbol string instead.
        first_member_txt.setText(
                String.valueOf(data.getFirstCount()) + " " + getResources().getString(R.string.pi_ren));
        second_member_txt.setText(
                String.valueOf(data.getSecondCount()) + " " + getResources().getString(R.string.pi_ren));
        first_gain_txt.setText(String.valueOf(data.getFirstP()) + " " + getResources().getString(R.string.pi_symbol));
        second_gain_txt.setText(String.valueOf(data.getSecondP()) + " "
                + getResources().getString(R.string.pi_symbol));
        // The total is the int sum of both gains and carries no suffix; for example gains 12 and
        // 30 show "42".
        int sum = data.getFirstP() + data.getSecondP();
        total_money_txt.setText(String.valueOf(sum));

        // Page 1 replaces the list; any other page keeps the current rows and appends, ending the
        // load-more indicator instead.
        if (teamPageModel.getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            members.clear();
        } else {
            recyclerView.loadMoreComplete();
        }

        // Only first-tier members become rows; the second tier appears only as the count and gain
        // in the header.
        members.addAll(data.getFirstMembers());

        memberAdapter.notifyDataSetChanged();

        Logger.e("first members.size=" + members.size());
        sum = members.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.right_btn:
                Logger.d("qr code clicked");
                break;
        }
    }

    @Override
    public void onClickMember(int position) {
        Logger.d("First member item:" + String.valueOf(position) + " clicked.");
    }

    @Override
    public void onClickAvatar(int position) {
        Logger.d("selected member item:" + String.valueOf(position) + " avatar clicked.");
        // position is used directly as an index into members; the instanceof check passes for any
        // non-null element.
        MemberModel model = members.get(position);
        if (model instanceof MemberModel) {
            Intent intent = new Intent(this, MyMemberDetailActivity.class);
            intent.putExtra("MEMBER_INFO", model);
            startActivity(intent);
        }
    }

    @Override
    public void onClickExpand(int position) {
        Logger.d("onClickExpand: " + String.valueOf(position) + "->" +
                String.valueOf(members.get(position).getExpand()));

        // Close opened item except current
        for (int i = 0; i < members.size(); i++) {
            // Every expanded row other than the clicked one is set to 0; the clicked row keeps its
            // state, e.g. rows 1 and 4 open with a click on 4 leave only row 4 open.
            MemberModel tempModel = members.get(i);
            if (i != position || tempModel.getExpand() != 1) {
                if (tempModel.getExpand() == 1) {
                    Logger.d("opened item position: " + String.valueOf(i));
                    tempModel.setExpand(0);
                }
            }
        }

        // A full refresh is used because any number of rows may have been collapsed.
        memberAdapter.notifyDataSetChanged();
    }
}
