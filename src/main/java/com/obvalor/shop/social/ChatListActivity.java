/*
 * Shows the signed-in user's chat rooms in a pull-to-refresh, paged list and keeps that list
 * current. Each resume reloads page 1 through SocialLoader and, when a stored badge count exists,
 * clears it. Server pages are merged into roomModels, which SocialAdapter renders, and the page
 * model decides whether load-more asks for another page. Message-arrived events from the event bus
 * move a room to the top or insert it there. Row clicks open ChatActivity or leave the room on the
 * server.
 */
package com.obvalor.shop.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.events.EBMessageArrived;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.social.adapter.SocialAdapter;
import com.obvalor.shop.social.holder.ChatListViewHolder;
import com.obvalor.shop.social.loader.SocialLoader;
import com.obvalor.shop.social.model.ChatListModel;
import com.obvalor.shop.social.model.ChatRoomModel;
import com.obvalor.shop.social.model.ChatUserModel;
import com.obvalor.shop.social.model.MessageModel;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ChatListActivity  extends BaseWithAnimActivity implements View.OnClickListener, ChatListViewHolder.ClickListener {

    /**
     * Created in onCreate after initUI; the loading listener and onResume use it only later, once
     * it is set.
     */
    private SocialLoader loader;

    /**
     * Passed to socialAdapter; each change is followed by notifyDataSetChanged. Positions from
     * itemClick and deleteClick index into this list.
     */
    private List<ChatRoomModel> roomModels;
    /**
     * Last parsed server page, null until the first successful load. Its page model decides
     * whether fetchSuccess replaces or appends and whether onLoadMore asks for another page.
     */
    private ChatListModel chatListModel;
    /**
     * Set in onResume from the first of the profile's stores; keeps its previous value (0 at
     * start) when there are none.
     */
    private long storeId;
    //UI
    protected ImageView rightBtn;
    protected TextView titleTxt;
    protected ImageView navBgImg;
    protected XRecyclerView recyclerView;
    protected TextView noTxt;
    protected SocialAdapter socialAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_list);
        // Registered here and unregistered in onDestroy, so message events reach the list for the
        // whole life of the activity, including while it is in the background.
        EventBusUtil.register(this);
        initUI();
        loader = new SocialLoader(this);
        // Only on a fresh start, so a recreated activity does not open the same chat a second
        // time.
        if (savedInstanceState == null) {
            handleAction();
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, so changes made in ChatActivity show when the user
        // comes back.
        if(SharedPrefs.isLoggedIn(this) ) {
            List<StoreDetailModel> stores = SharedPrefs.getMyProfile(this).getStores();
            if(stores!=null && stores.size()>0) {
                Logger.e("uid=" + SharedPrefs.getMyProfile(this).getStores());
                storeId = stores.get(0).getStoreId();
            }
            getChatList(1);
        }

        // The launcher badge is removed at once, but the stored count is reset only after the
        // server confirms. On failure it stays above 0 and the next resume tries again.
        if(SharedPrefs.getBadge(this)>0) {
            ShortcutBadger.removeCount(this);
            Logger.d("remove_badge-----");
            loader.updateBadge(0, new ResponseCallBack() {
                @Override
                public void onSuccess(JSONObject json) {
                    SharedPrefs.setBadge(getApplicationContext(),0);
                    Logger.d("remove_badge-----success");
                }

                @Override
                public void onFailure(String message) {
                    Logger.e("remove_badge-----fail");
                }
            });

        }
    }

    //check intent to open single chat
    private void handleAction() {
        String action = getIntent().getAction();
        Logger.d("action=" + action);
        final Bundle bundle = getIntent().getExtras();
        if ("INTENT_ACTION_CHAT".equals(action) && (bundle != null)) {
            // Bundle.getLong returns 0 when the key is missing.
            final long roomid = bundle.getLong("room_id");
            // Runs 200 ms later on the title view's handler; ChatActivity then starts above this
            // list, so going back from it returns here.
            titleTxt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent chatIntent = new Intent(getApplicationContext(), ChatActivity.class);
                    chatIntent.putExtra("room_id", roomid);
                    startActivity(chatIntent);
                }
            }, 200);
        }
    }

    private void initUI() {
        titleTxt = findViewById(R.id.title_txt);
        titleTxt.setText(R.string.messages);

        rightBtn = findViewById(R.id.right_btn);
        rightBtn.setBackgroundResource(R.drawable.ic_my_top_img1);
        rightBtn.setColorFilter(ContextCompat.getColor(this, R.color.white));

        rightBtn.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);

        roomModels = new ArrayList();
        noTxt = findViewById(R.id.no_txt);
        recyclerView = findViewById(R.id.social_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                getChatList(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // Example: current page 2 of last page 3 requests page 3. When current equals
                // last, or nothing has loaded yet, the spinner is only stopped.
                if (chatListModel != null && chatListModel.getPageModel().getCurrent_page() < chatListModel.getPageModel().getLast_page())
                    getChatList(chatListModel.getPageModel().getCurrent_page() + 1);
                else{
                    // Posted, not called directly, so the spinner stops on a later pass of the
                    // message loop rather than inside the listener call.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);

                }

            }
        });

        socialAdapter = new SocialAdapter(this, roomModels, this);
        recyclerView.setAdapter(socialAdapter);

        navBgImg = findViewById(R.id.back_img);
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
    }

    private void fetchSuccess() {
        Logger.d("check_chat3------------");

        // Page 1 comes from a refresh or a resume and replaces the list; any later page is
        // appended.
        if(chatListModel.getPageModel().getCurrent_page()==1){
            recyclerView.refreshComplete();
            roomModels.clear();
        }else
            recyclerView.loadMoreComplete();

        List<ChatRoomModel> models = chatListModel.getRooms();
        for(int i=0;i<models.size();i++){
            ChatRoomModel model = models.get(i);
            // Rooms with no users are dropped.
            if(model.getUsers().size()==0)continue;
            // An id already in the list is skipped. If room 7 came on page 1 and appears again on
            // page 2, only the first copy stays; repeats within one page are dropped too.
            if(indexOfRoom(model.getId()) != -1)continue;
            roomModels.add(model);
        }
        socialAdapter.notifyDataSetChanged();

        // The empty-state text shows only when no room survived the filtering.
        if (roomModels.size() > 0) {
            noTxt.setText(R.string.you_have_no_chat);
            noTxt.setVisibility(View.GONE);
        } else
            noTxt.setVisibility(View.VISIBLE);
    }

    private void getChatList(int page) {
        loader.getChatList(page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                // Replacing chatListModel moves the page counter to this response, so the next
                // load-more follows on from it.
                chatListModel = ChatListModel.parseJSON(json);
                fetchSuccess();
            }

            @Override
            public void onFailure(String message) {
                Logger.d("error=" + message);
                // Both spinners are stopped, since either a refresh or a load-more may have
                // failed. Rows already shown are kept.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (roomModels.size() == 0)
                    noTxt.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Linear scan; returns the first position with this id, or -1 when there is none.
     */
    private int indexOfRoom(long roomId) {
        for (int i = 0; i < roomModels.size(); i++) {
            if (roomModels.get(i).getId() == roomId) return i;
        }
        return -1;
    }

    /**
     * The index is taken at click time. The row for the room is looked up again and removed only
     * after the server confirms leaving the room.
     */
    private void deleteChat(final long roomId, final int index){
        // The room is looked up again on success because events or reloads may have shifted
        // positions. On failure the list is unchanged and a toast is shown.
        loader.leaveChat(roomId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                Logger.d("success");
                int current = indexOfRoom(roomId);
                if (current != -1) roomModels.remove(current);
                socialAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                Logger.e("error=" + message);
                Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
       switch (view.getId()){
           case R.id.back_btn:
               finish();
               break;
           case R.id.right_btn:
               Intent intent = new Intent(this, UserListActivity.class);
               startActivity(intent);
               break;
           default:


       }
    }

    @Override
    public void itemClick(int index) {
        Logger.d("roomClick="+index);
        ChatRoomModel model = roomModels.get(index);
        Intent intent =new Intent(this,ChatActivity.class);
        intent.putExtra("room_id",model.getId());
        // Type "1" uses the room's own name. Otherwise the title is the first user's name, or a
        // name from that user's phone number when the name is null, empty or the text "null"; with
        // no users the title is empty.
        if(model.getType().equals("1")){
            intent.putExtra("room_name",model.getName());
        }else {
            if(model.getUsers().size()>0){
                String name = model.getUsers().get(0).getName();
                if(name==null||name.isEmpty()||name.equals("null"))
                    name = StringUtil.getNameFromPhone(model.getUsers().get(0).getPhone_number());
                intent.putExtra("room_name",name);
            }
            else  intent.putExtra("room_name","");
        }

        startActivity(intent);
    }

    @Override
    public void deleteClick(int index) {
        // The row stays until the server confirms in deleteChat.
        ChatRoomModel model = roomModels.get(index);
        deleteChat(model.getId(),index);
    }


    /**
     * Delivered on the main thread, where the adapter and views may be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArrivedMessage(EBMessageArrived arrived) {
        Logger.d("chat_activity__message_received---");
        // Events marked as clicked leave the list unchanged.
        if(!arrived.isClicked()) {
            long room_id = arrived.getRoomId();
            MessageModel msgModel = arrived.getMessageModel();
            String create_at = msgModel.getCreated_at();
            String update_at = msgModel.getUpdated_at();

            List<ChatUserModel> users = new ArrayList<>();
            users.add(msgModel.getUser());

            // Built with an empty name, type "0" and the sender as its only user, so itemClick
            // titles it with the sender's name. It is used only when the room is not yet listed.
            ChatRoomModel chatRoomModel =
                    new ChatRoomModel(room_id, "", "0", create_at, update_at, users,msgModel);
            int index = -1;
            for (int i = 0; i < roomModels.size(); i++) {
                if (room_id == roomModels.get(i).getId()) {
                    index = i;
                    break;
                }
            }
            // Example: with [A,B,C], a message for C updates C's last message and gives [C,A,B]; a
            // message for new room D gives [D,A,B,C].
            if (index == -1) {
                roomModels.add(0, chatRoomModel);
            } else {
                ChatRoomModel model = roomModels.get(index);
                model.setLast_message(msgModel);
                roomModels.remove(index);
                roomModels.add(0, model);
            }
            socialAdapter.notifyDataSetChanged();
            //update message list
        }
    }
}
