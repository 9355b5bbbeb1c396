/*
 * Runs the chat overlay shown over a live video. It reads a LiveVideoModel and a StoreDetailModel
 * from the fragment arguments, fills the store header and viewer avatars, loads the chat history
 * over HTTP, and then opens a WebSocket. Socket messages are moved to the UI thread and become new
 * chat rows, heart animations or viewer joins. Taps either call the loaders (send, like, favourite
 * store) or post EBClickedLiveIcons on the EventBus, which this fragment also listens to. Keyboard
 * visibility is inferred from layout changes, and the typing bar is pinned just above the
 * keyboard.
 */
package com.obvalor.shop.social;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.events.EBClickedLiveIcons;
import com.obvalor.shop.guide.loader.StoreLoader;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.social.adapter.LiveMsgAdapter;
import com.obvalor.shop.social.loader.SocialLoader;
import com.obvalor.shop.social.model.LiveMsgModel;
import com.obvalor.shop.social.model.LiveVideoModel;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.KeyboardHelper;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.homhomlib.view2.DivergeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveChatFragment extends Fragment implements View.OnClickListener {

  protected ImageView likeImg;
  protected ImageView bagImg;
  protected ImageView giftImg;
  protected TextView typingTxt;
  protected ViewGroup typingV;
  protected ViewGroup blankV;
  protected EditText msgEdit;
  protected ImageView clearImg;
  protected TextView sendTxt;
  protected RecyclerView recyclerView;
  protected ViewGroup infoLay;

  protected CircleImageView storeImg;
  protected TextView titleTxt;
  protected TextView storeName;
  protected TextView cityName;
  protected TextView favTxt;

  protected ViewGroup viewsLay;
  protected TextView viewsTxt;
  protected ImageView avatarImg1;
  protected ImageView avatarImg2;
  protected ImageView avatarImg3;

  protected DivergeView mDivergeView;

  /**
   * Index of the next like bitmap handed to DivergeView; it cycles through 0..5, matching the six
   * bitmaps in mList.
   */
  private int mIndex = 0;
  /**
   * Avatar URLs of the three most recent viewers, with img1 the newest; an empty string means
   * setCountViews skips loading that slot.
   */
  private String img1 = "";
  private String img2 = "";
  private String img3 = "";

  /**
   * Praise bitmaps served to DivergeView by index through Provider; onDestroy clears and nulls the
   * list, after which Provider returns null.
   */
  private ArrayList<Bitmap> mList;

  private LiveMsgAdapter adapter;
  private SocialLoader loader;
  private StoreLoader storeLoader;
  /**
   * Backing list shared with the adapter, oldest first; both history and socket events end with
   * the newest row at the last index.
   */
  private List<LiveMsgModel> msgs;

  private LiveVideoModel liveVideo;
  private StoreDetailModel store;

  /**
   * Only one client is kept at a time, because connectWebSocket closes any previous one before
   * replacing it.
   */
  private WebSocketClient mWebSocketClient;

  private ObjectAnimator animY;

  /** bundle like this {"LIVE_VIDEO":LiveVideoModel} */
  public static final String LIVE_VIDEO = "LIVE_VIDEO";

  /**
   * Argument key for the StoreDetailModel; initUI dereferences both store and liveVideo, so the
   * bundle passed to newInstance must carry both keys.
   */
  public static final String STORE = "STORE";

  /**
   * The bundle becomes the fragment arguments, which onViewCreated reads.
   */
  public static LiveChatFragment newInstance(Bundle bundle) {
    LiveChatFragment fragment = new LiveChatFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_live_chat, container, false);
    animY = new ObjectAnimator();
    // Runs on every layout pass and compares the visible window bottom with the root height.
    // Example: root 2000, visible bottom 1200, so diff 800 > 600 and the keyboard counts as shown;
    // the bar's bottom edge is then moved to y 1200.
    view.getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();
                int heightDiff = screenHeight - r.bottom;
                // Posted on every pass, before the keyboard check, so subscribers hear of both
                // showing and hiding.
                EventBus.getDefault().post(EBClickedLiveIcons.TYPING);
                if (heightDiff > screenHeight * 0.3) {
                  // 如果超过屏幕的0.3, 说明键盘弹起了
                  animY =
                      ObjectAnimator.ofFloat(
                          typingV, "y", new float[] {r.bottom - typingV.getHeight()});
                  // A zero duration makes the move immediate; the animator only serves to set the
                  // y property.
                  animY.setDuration(0);
                  animY.start();
                  // Showing is deferred to a posted runnable so the bar appears after its new y
                  // has been applied.
                  typingV.postDelayed(
                      new Runnable() {
                        @Override
                        public void run() {
                          typingV.setVisibility(View.VISIBLE);
                        }
                      },
                      0);
                } else {
                  typingV.setVisibility(View.GONE);
                  // Clearing the draft when the keyboard goes away also hides the clear icon
                  // through the text watcher.
                  msgEdit.setText("");
                }
              }
            });
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle bundle = getArguments();
    // With no arguments, liveVideo and store stay null.
    if (bundle != null) {
      liveVideo = bundle.getParcelable(LIVE_VIDEO);
      store = bundle.getParcelable(STORE);
    }
    // initUI must run before getMsg, because the history callback writes into the adapter's list
    // that initUI creates; the loaders must exist before getMsg uses them.
    initUI(view);
    loader = new SocialLoader(getContext());
    storeLoader = new StoreLoader(getContext());
    getMsg();
    EventBusUtil.register(this);
  }

  private void initUI(View view) {
    likeImg = view.findViewById(R.id.like_img);
    bagImg = view.findViewById(R.id.bag_img);
    giftImg = view.findViewById(R.id.gift_img);
    typingTxt = view.findViewById(R.id.typing_txt);
    typingV = view.findViewById(R.id.typing_view);
    blankV = view.findViewById(R.id.blank_view);
    msgEdit = view.findViewById(R.id.input_edit);
    clearImg = view.findViewById(R.id.clear_img);
    sendTxt = view.findViewById(R.id.send_txt);
    infoLay = view.findViewById(R.id.info_lay);

    likeImg.setOnClickListener(this);
    bagImg.setOnClickListener(this);
    giftImg.setOnClickListener(this);
    typingTxt.setOnClickListener(this);
    blankV.setOnClickListener(this);
    clearImg.setOnClickListener(this);
    sendTxt.setOnClickListener(this);
    msgEdit.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon is shown only while the input holds at least one character.
            if (msgEdit.getText().toString().length() > 0) {
              clearImg.setVisibility(View.VISIBLE);
            } else {
              clearImg.setVisibility(View.GONE);
            }
          }

          @Override
          public void afterTextChanged(Editable s) {}
        });

    recyclerView = view.findViewById(R.id.chat_recycler_view);
    LinearLayoutManager lm = new LinearLayoutManager(getContext());
    lm.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(lm);

    // This list instance is handed to the adapter; every later change mutates it in place and is
    // followed by a notify call.
    msgs = new ArrayList<>();
    adapter = new LiveMsgAdapter(getContext(), msgs);
    recyclerView.setAdapter(adapter);
    storeImg = view.findViewById(R.id.store_img);
    titleTxt = view.findViewById(R.id.live_title);
    storeName = view.findViewById(R.id.store_name);
    cityName = view.findViewById(R.id.city_name);
    favTxt = view.findViewById(R.id.fav_txt);

    GlideApp.with(this)
        .load(store.getStoreImage())
        .error(R.drawable.default_store)
        .placeholder(R.drawable.default_store)
        .into(storeImg);

    titleTxt.setText(liveVideo.getTitle());
    storeName.setText(store.getStoreName());
    cityName.setText(store.getArea().getName());
    favTxt.setOnClickListener(this);
    // The follow button is hidden when the store is already liked.
    if (store.isLiked()) favTxt.setVisibility(View.GONE);

    // Order matters: like events pick bitmaps by mIndex 0..5, so sm1 is index 0 and sm6 is index
    // 5.
    mList = new ArrayList<>();
    mList.add(
        ((BitmapDrawable)
                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_praise_sm1, null))
            .getBitmap());
    mList.add(
        ((BitmapDrawable)
                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_praise_sm2, null))
            .getBitmap());
    mList.add(
        ((BitmapDrawable)
                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_praise_sm3, null))
            .getBitmap());
    mList.add(
        ((BitmapDrawable)
                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_praise_sm4, null))
            .getBitmap());
    mList.add(
        ((BitmapDrawable)
                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_praise_sm5, null))
            .getBitmap());
    mList.add(
        ((BitmapDrawable)
                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_praise_sm6, null))
            .getBitmap());

    mDivergeView = view.findViewById(R.id.divergeView);
    // Posted so that it runs after measurement, when the sizes are no longer zero. Example: width
    // 300, height 600 gives x = 300/3*2 = 200 for both points, start y 550 and end y 0, so hearts
    // rise from near the bottom to the top.
    mDivergeView.post(
        new Runnable() {
          @Override
          public void run() {
            mDivergeView.setEndPoint(
                new PointF(mDivergeView.getMeasuredWidth() / 3 * 2, 0)); // 设置初始动画的线路结束点
            mDivergeView.setStartPoint(
                new PointF(
                    mDivergeView.getMeasuredWidth() / 3 * 2,
                    mDivergeView.getMeasuredHeight() - 50)); // 设置初始动画的线路起始点
            mDivergeView.setDivergeViewProvider(
                new Provider()); // 设置DivergeView的数据提供者
          }
        });

    viewsLay = view.findViewById(R.id.views_lay);
    viewsTxt = view.findViewById(R.id.views_txt);
    avatarImg1 = view.findViewById(R.id.avatar1);
    avatarImg2 = view.findViewById(R.id.avatar2);
    avatarImg3 = view.findViewById(R.id.avatar3);

    // The current user counts as a viewer locally, and img1 is seeded with their own avatar, so
    // the first slot shows them until joins arrive.
    liveVideo.setViews(liveVideo.getViews() + 1);

    img1 = SharedPrefs.getMyProfile(getContext()).getImage();

    setCountViews();
  }

  /**
   * Fetches history; on success it clears the list, starts the socket, then parses the "chats"
   * array. Because the socket starts before parsing, a JSONException in the history still leaves
   * live updates running.
   */
  private void getMsg() {
    loader.getLiveMsgs(
        liveVideo.getId(),
        new ResponseCallBack() {
          @Override
          public void onSuccess(JSONObject response) {
            msgs.clear();
            connectWebSocket();
            try {
              msgs.addAll(LiveMsgModel.parseArray(response.getJSONArray("chats")));
              // Reversing puts the array's first element last, where the view scrolls and where
              // socket messages are appended.
              Collections.reverse(msgs);
              adapter.notifyDataSetChanged();
              if (msgs.size() > 0) {
                // The zero delay defers the scroll until the adapter has laid out the new rows.
                recyclerView.postDelayed(
                    new Runnable() {
                      @Override
                      public void run() {
                        recyclerView.smoothScrollToPosition(msgs.size() - 1);
                        Logger.d("scroll_to=" + (msgs.size() - 1));
                      }
                    },
                    0);
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onFailure(String msg) {
            // On failure the socket is never opened, so no live updates arrive.
            Logger.e("error=" + msg);
          }
        });
  }

  /**
   * The response is ignored and nothing is added locally; the list only grows through getMsg and
   * socket events.
   */
  private void loadSendMsg(String text) {
    loader.sendLiveMsg(
        liveVideo.getId(),
        text,
        new ResponseCallBack() {
          @Override
          public void onSuccess(JSONObject response) {}

          @Override
          public void onFailure(String msg) {
            Logger.e("error=" + msg);
          }
        });
  }

  /**
   * Only reports the like to the server; the heart animation starts on the "like" socket action,
   * not here.
   */
  private void likeVideo() {
    loader.likeLive(
        liveVideo.getId(),
        new ResponseCallBack() {
          @Override
          public void onSuccess(JSONObject response) {
            Logger.d("like_success-----");
          }

          @Override
          public void onFailure(String msg) {
            Logger.e("like_fail=" + msg);
          }
        });
  }

  private void addFavStore() {
    storeLoader.addFavStore(
        store.getStoreId(),
        new ResponseCallBack() {
          @Override
          public void onSuccess(JSONObject response) {
            // onEvent in this same fragment receives this LIKE, marks the store liked and hides
            // the follow button.
            EventBus.getDefault().post(EBClickedLiveIcons.LIKE);
          }

          @Override
          public void onFailure(String msg) {
            Toast.makeText(getContext(), R.string.fail, Toast.LENGTH_SHORT).show();
          }
        });
  }

  private void sendMsg() {
    String text = msgEdit.getText().toString();
    // Only an empty string is rejected; whitespace-only text is still sent.
    if (text.isEmpty()) {
      Toast.makeText(getContext(), R.string.typing_hint, Toast.LENGTH_SHORT).show();
    } else {
      // Hiding the keyboard triggers the layout listener, which hides the typing bar and clears
      // the input after the text has been read.
      KeyboardHelper.hideKeyboard(getActivity());
      loadSendMsg(text);
    }
  }

  private void fetchSocketMsgSuccess(JSONObject data) {
    String action = data.optString("action");
    String videoId = data.optString("video");
    // Messages for other videos are dropped; a missing "video" field yields "" and is dropped too.
    if (liveVideo == null || !liveVideo.getId().equals(videoId)) return;
    switch (action) {
      case "message":
        // The row comes from the nested "chat" object, is appended at the end, and the view
        // scrolls to it.
        LiveMsgModel msgModel = LiveMsgModel.parseJSON(data.optJSONObject("chat"));
        msgs.add(msgModel);
        adapter.notifyItemInserted(msgs.size() - 1);
        if (msgs.size() > 0) {
          recyclerView.smoothScrollToPosition(msgs.size() - 1);
        }
        break;
      case "like":
        // Example: with mIndex 5, bitmap 5 is animated and mIndex becomes 6; the next like resets
        // it to 0 before use, so only indices 0..5 are ever passed.
        if (mIndex == 6) {
          mIndex = 0;
        }
        mDivergeView.startDiverges(mIndex);
        mIndex++;
        break;
      case "join":
        // The whole payload is parsed as a row, and its text is forced to "join".
        LiveMsgModel m = LiveMsgModel.parseJSON(data);
        m.setMessage("join");
        m.setVideoId(data.optLong("video"));
        msgs.add(m);
        adapter.notifyItemInserted(msgs.size() - 1);
        if (msgs.size() > 0) {
          recyclerView.smoothScrollToPosition(msgs.size() - 1);
        }
        // Avatars shift down one slot: the old img3 is dropped and the joining user takes img1.
        img3 = img2;
        img2 = img1;
        img1 = m.getUser().getImage();
        // optLong yields 0 for a missing count, so the local count is then kept rather than
        // zeroed.
        if (data.optLong("views") != 0) liveVideo.setViews(data.optLong("views"));
        setCountViews();
        break;
    }
  }

  private void connectWebSocket() {
    URI uri;
    try {
      // The address comes from the "shop.live.ws" system property when set; a malformed URI is
      // logged and no connection is made.
      uri = new URI(System.getProperty("shop.live.ws", "ws://203.0.113.10:6000"));
    } catch (URISyntaxException e) {
      e.printStackTrace();
      return;
    }

    if (mWebSocketClient != null) {
      // Closing first keeps a single connection feeding msgs, so events are not delivered twice.
      mWebSocketClient.close();
    }
    mWebSocketClient =
        new WebSocketClient(uri) {
          @Override
          public void onOpen(ServerHandshake serverHandshake) {
            Logger.d("Websocket Opened");
            // Runs on the client's own thread once the handshake completes.
            mWebSocketClient.send(
                "Hello from " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
          }

          @Override
          public void onMessage(String msg) {
            Logger.json(msg);
            try {
              final JSONObject data = new JSONObject(msg);
              // onMessage runs off the UI thread, so list and view changes are posted to it;
              // messages that arrive while the fragment is detached, and malformed JSON, are
              // dropped.
              if (getActivity() == null) return;
              getActivity()
                  .runOnUiThread(
                      new Runnable() {
                        @Override
                        public void run() {
                          fetchSocketMsgSuccess(data);
                        }
                      });
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onClose(int i, String s, boolean b) {
            Logger.d("Websocket Closed " + s);
          }

          @Override
          public void onError(Exception e) {
            Logger.d("Websocket Error " + e.getMessage());
          }
        };

    Logger.d("lost_timeout=" + mWebSocketClient.getConnectionLostTimeout());
    // A non-positive value turns off the library's ping-based lost-connection check.
    mWebSocketClient.setConnectionLostTimeout(-1);
    // connect returns at once; results come back through the callbacks above.
    mWebSocketClient.connect();
  }

  /**
   * All three avatars are hidden, then one is shown per viewer, up to three. Example: views 2
   * shows avatars 1 and 2. With zero views everything stays hidden and the count text is left
   * unchanged. A shown slot with an empty URL keeps whatever image it already had.
   */
  private void setCountViews() {
    avatarImg1.setVisibility(View.GONE);
    avatarImg2.setVisibility(View.GONE);
    avatarImg3.setVisibility(View.GONE);
    if (liveVideo.getViews() < 1) {
      return;
    } else {
      if (liveVideo.getViews() > 0) avatarImg1.setVisibility(View.VISIBLE);
      if (liveVideo.getViews() > 1) avatarImg2.setVisibility(View.VISIBLE);
      if (liveVideo.getViews() > 2) avatarImg3.setVisibility(View.VISIBLE);
      Logger.d("img1=" + img1);
      Logger.d("img2=" + img2);
      Logger.d("img3=" + img3);
      Logger.d("views=" + liveVideo.getViews());
      if (getContext() != null && !img1.isEmpty()) {
        Logger.e("img1=" + img1);
        GlideApp.with(getContext())
                .load(img1)
                .placeholder(R.drawable.default_profile_picture)
                .error(R.drawable.default_profile_picture)
                .into(avatarImg1);
      }
      if (getContext() != null && !img2.isEmpty()) {
        Logger.e("img2=" + img2);
        GlideApp.with(getContext())
            .load(img2)
            .placeholder(R.drawable.default_profile_picture)
            .error(R.drawable.default_profile_picture)
            .into(avatarImg2);
      }
      if (getContext() != null && !img3.isEmpty()) {
        Logger.e("img3=" + img3);
        GlideApp.with(getContext())
            .load(img3)
            .placeholder(R.drawable.default_profile_picture)
            .error(R.drawable.default_profile_picture)
            .into(avatarImg3);
      }

      // The count string is formatted by StringUtil.getCountStr.
      viewsTxt.setText(StringUtil.getCountStr(liveVideo.getViews()));
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.like_img:
        likeVideo();
        break;
      case R.id.bag_img:
        // Hides the info layer and tells other subscribers the bag was tapped.
        EventBus.getDefault().post(EBClickedLiveIcons.BAG);
        infoLay.setVisibility(View.GONE);
        break;
      case R.id.gift_img:

        break;
      case R.id.typing_txt:
        KeyboardHelper.showKeyboard(msgEdit);
        EventBus.getDefault().post(EBClickedLiveIcons.TYPING);
        break;
      case R.id.blank_view:
        EventBus.getDefault().post(EBClickedLiveIcons.BLANK);
        // The info layer is restored before the detach check, so it reappears even when there is
        // no activity.
        infoLay.setVisibility(View.VISIBLE);
        if (getActivity() == null) return;
        KeyboardHelper.hideKeyboard(getActivity());
        EventBus.getDefault().post(EBClickedLiveIcons.TYPING);
        break;
      case R.id.clear_img:
        msgEdit.setText("");
        break;
      case R.id.send_txt:
        sendMsg();
        break;
      case R.id.fav_txt:
        // Requires login; nothing happens if the store is already liked. Your own store is matched
        // against the first store in your profile and only gets a toast.
        if (!SharedPrefs.isLoggedIn(getContext())) {
          Toast.makeText(getContext(), R.string.first_login_please, Toast.LENGTH_SHORT).show();
        } else {
          if (!store.isLiked()) {
            UserProfileModel user = SharedPrefs.getMyProfile(getContext());
            if (!user.isHasStore() || store.getStoreId() != user.getStores().get(0).getStoreId())
              addFavStore();
            else Toast.makeText(getContext(), R.string.your_store, Toast.LENGTH_LONG).show();
          }
        }
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releasing the bitmaps makes Provider return null for any animation still running.
    if (mList != null) {
      mList.clear();
      mList = null;
    }
    if (mWebSocketClient != null) {
      mWebSocketClient.close();
    }
    // Pairs with the register call in onViewCreated.
    EventBusUtil.unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(EBClickedLiveIcons event) {
    // Only LIKE is handled here. INVISIBLE keeps the button's layout space, and turning clickable
    // off stops further taps.
    if (event.equals(EBClickedLiveIcons.LIKE)) {
      Logger.d("clicked_like");
      store.setLiked(true);
      favTxt.setVisibility(View.INVISIBLE);
      favTxt.setClickable(false);
    }
  }

  /**
   * Gets the index passed to startDiverges as its object and returns the matching bitmap from
   * mList.
   */
  class Provider implements DivergeView.DivergeViewProvider {

    @Override
    public Bitmap getBitmap(Object obj) {
      return mList == null ? null : mList.get((Integer) obj);
    }
  }
}
