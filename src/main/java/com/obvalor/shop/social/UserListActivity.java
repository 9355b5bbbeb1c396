/*
 * Searches users by keyword and starts a chat with one chosen user. Each edit of the search box
 * stores the text in keyword and reloads page 1. Results are paged through PageModel:
 * pull-to-refresh reloads page 1 and load-more asks for the next page until the last one. Tapping
 * a row makes it the only selected user and enables the confirm button, which asks the server for
 * a chat room and opens ChatActivity with its id. The screen closes itself when an
 * EBClosedScreen.CHAT event arrives over EventBus.
 */
package com.obvalor.shop.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.events.EBClosedScreen;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.social.adapter.UserListAdapter;
import com.obvalor.shop.social.loader.SocialLoader;
import com.obvalor.shop.social.model.ChatUserModel;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 搜索用户并发起聊天
 */

public class UserListActivity extends BaseWithAnimActivity implements View.OnClickListener, ItemListener, TextWatcher{

    protected TextView rightTxt;


    protected EditText searchEdit;

    protected XRecyclerView recyclerView;

    /**
     * The adapter holds this same list, so it is changed in place and never reassigned.
     */
    private List<ChatUserModel> users;
    /**
     * Holds at most one id, because each row tap clears it before adding.
     */
    private List<Long> ids;
    private UserListAdapter adapter;

    /**
     * Paging data from the last accepted response; null until the first one, which load-more
     * checks before reading it.
     */
    private PageModel pageModel;

    private SocialLoader loader;

    protected ImageView navBgImg;

    /**
     * An empty keyword means an empty list and no server request.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        // Paired with the unregister in onDestroy.
        EventBusUtil.register(this);
        initUI();
        loader = new SocialLoader(this);

        // The keyword is still empty here, so this only clears the list and stops the spinners; no
        // request is sent until the user types.
        getUserList(1);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    private void initUI(){

        rightTxt = (TextView) findViewById(R.id.right_txt_btn);
        rightTxt.setText(R.string.confirm);
        rightTxt.setOnClickListener(this);
        // This must come after setOnClickListener, which makes the view clickable again; the
        // button stays disabled until a row is picked.
        rightTxt.setClickable(false);
        rightTxt.setVisibility(View.VISIBLE);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.home_search_lay).setVisibility(View.VISIBLE);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(this);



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

                getUserList(1);


            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // With current page 2 of last page 5 this requests page 3; at page 5 of 5 it only
                // ends the loading state.
                if (pageModel != null && pageModel.getCurrent_page() < pageModel.getLast_page()) {
                    getUserList(pageModel.getCurrent_page() + 1);
                } else {

                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });

        users = new ArrayList<>();
        ids = new ArrayList<>();
        adapter = new UserListAdapter(this, this, users);
        recyclerView.setAdapter(adapter);


        navBgImg = (ImageView) findViewById(R.id.back_img);

        setTheme();
    }
    private void setTheme(){

        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);

    }

    /**
     * Page 1 replaces the list and ends the refresh; later pages are appended and end the
     * load-more. This relies on pageModel being set from the same response first.
     */
    private void fetchSuccess(List<ChatUserModel> arrayList) {

        if (pageModel.getCurrent_page() == 1) {
            recyclerView.refreshComplete();

            users.clear();
        } else {
            recyclerView.loadMoreComplete();
        }

        users.addAll(arrayList);

        adapter.notifyDataSetChanged();

    }

    private void getUserList(final int current_page) {
        // Clearing the search empties the list locally and ends both spinners without asking the
        // server.
        if (keyword.isEmpty()){
            users.clear();

            adapter.notifyDataSetChanged();
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // The keyword is captured so a late response can be matched against the current one. After
        // typing "an" then "ann", a reply for "an" arriving later fails the check and is dropped;
        // for later pages only the load-more spinner is stopped.
        final String requestKeyword = keyword;
        loader.getUserList(current_page, keyword, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                if (!requestKeyword.equals(keyword)) {
                    if (current_page > 1) recyclerView.loadMoreComplete();
                    return;
                }
                pageModel = PageModel.parseJSON(json);
                List<ChatUserModel> arraysList = ChatUserModel.parseArray(json.optJSONArray("data"));
                fetchSuccess(arraysList);
            }

            @Override
            public void onFailure(String error) {
                Logger.d("error=" + error);
                if (!requestKeyword.equals(keyword)) {
                    if (current_page > 1) recyclerView.loadMoreComplete();
                    return;
                }
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void createChat(final List<Long> userIDs){
        loader.createChat(userIDs, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                // optLong gives 0 when the room object has no id.
                long roomID = json.optJSONObject("room").optLong("id");
                gotoChat(roomID);
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
                Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_LONG).show();
            }
        });
    }
    private void gotoChat(long roomID){

        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("room_id", roomID);
        startActivity(intent);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.right_txt_btn:

                // Creates the chat only when a user has been picked.
                if (ids.size() > 0){
                    createChat(ids);
                }

                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        Logger.d("click_user="+ position);
        // Single selection: the previous id is dropped before the tapped user's id is added.
        ids.clear();
        ids.add(users.get(position).getUserid());


        // Clears every flag so only the tapped row shows as selected.
        for (int i=0; i<users.size(); i++){
            users.get(i).setSelected(false);
        }
        users.get(position).setSelected(true);
        adapter.notifyDataSetChanged();

        if (ids.size()>0){
            rightTxt.setClickable(true);
        }

    }

    /**
     * Delivered on the main thread, so finish can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClosedChatEvent(EBClosedScreen event)
    {
        if (event.equals(EBClosedScreen.CHAT)){
            finish();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Each keystroke sends a page-1 request; replies for older keywords are dropped in
     * getUserList.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        keyword = s.toString();
        getUserList(1);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
