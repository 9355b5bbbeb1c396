/*
 * Plays a live video stream for one store and shows that store's products and a chat page beside
 * it. onCreate reads the video and its store from the intent extras, builds the views, then
 * creates the player, attaches its listeners and asks the server for the stream address. Once the
 * player is prepared it plays and hides the cover image. While playing, the PCM callback rebuilds
 * the stream address on a timer. EventBus messages from elsewhere in the app shrink or restore the
 * video area, mark the store as liked, or hide the status bar again. Products load page by page
 * into a list that the adapter shares.
 */
package com.obvalor.shop.social;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.events.EBClickedLiveIcons;
import com.obvalor.shop.guide.StoreDetailActivity;
import com.obvalor.shop.guide.loader.StoreLoader;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.social.adapter.LiveProductListAdapter;
import com.obvalor.shop.social.adapter.WatchPagerAdapter;
import com.obvalor.shop.social.loader.SocialLoader;
import com.obvalor.shop.social.model.LiveVideoModel;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.ScreenUtil;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchLiveActivity extends BaseWithAnimActivity
        implements View.OnClickListener, ItemListener {

    protected ViewPager viewPager;
    protected SurfaceView surfaceView;
    protected ViewGroup infoLay;
    protected ImageView backImg;
    protected TextView storeName;
    protected TextView favTxt;
    protected ImageView storeImg;
    protected XRecyclerView productRecyclerView;

    protected LiveProductListAdapter productListAdapter;
    private List<ProductModel> products;
    private PageModel pageModel;

    private AliVcMediaPlayer mPlayer;
    private String mUrl = "rtmp://live.example/app/stream?auth_key=AUTH_KEY_PLACEHOLDER";
    protected ImageView placeholderImg;
    /**
     * Layout params of the surface view, kept so the back button, a tap on the video and bus
     * events can change its height in place.
     */
    private ConstraintLayout.LayoutParams lp;
    protected WatchPagerAdapter pagerAdapter;
    /**
     * True while the video fills the whole height. Only the BAG event sets it false, and the back
     * button reads it to decide between restoring full height and closing the screen.
     */
    private boolean isFull = true;
    private SocialLoader loader;
    private StoreLoader storeLoader;
    public static final String STORE = "STORE";
    public static final String VIDEO = "VIDEO";
    private LiveVideoModel videoModel;
    private StoreDetailModel store;
    private long storeId;
    /**
     * Wall-clock time in milliseconds after which the next PCM callback rebuilds the stream
     * address. It starts at 0, so any PCM data that arrives before getPlayUrl succeeds triggers a
     * rebuild at once.
     */
    private long curExpire = 0;
    private long expireat;
    private boolean sentReq = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_live);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideStatusBar();
        Bundle extras = getIntent().getExtras();
        // Without the VIDEO extra, store stays null and storeId stays 0. Product loading still
        // runs with id 0, and no stream is requested.
        if (extras != null) {
            videoModel = extras.getParcelable(VIDEO);
            if (videoModel != null) {
                store = videoModel.getStore();
                storeId = store.getStoreId();
            }
        }

        initUI();
        // The player needs surfaceView, so it is created only after initUI has looked the view up.
        // setListener must come after this line because it dereferences mPlayer.
        mPlayer = new AliVcMediaPlayer(this, surfaceView);
        setListener();

        loader = new SocialLoader(this);
        storeLoader = new StoreLoader(this);
        if (videoModel != null) {
            getPlayUrl();
        }
        // The first product page is requested even when there is no video, so the list fills on
        // its own.
        loadStoreProducts(1);

        EventBusUtil.register(this);

    }

    private void initUI() {
        backImg = findViewById(R.id.back_img);
        backImg.setColorFilter(ContextCompat.getColor(this, R.color.white));
        backImg.setOnClickListener(this);

        surfaceView = findViewById(R.id.surface_view);
        surfaceView.setOnClickListener(this);
        lp = (ConstraintLayout.LayoutParams) surfaceView.getLayoutParams();
        // The surface may be created before or after the player exists. The null check covers the
        // early case, and each later surface change is forwarded to the player.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                surfaceHolder.setKeepScreenOn(true);
                Logger.d("AlivcPlayer onSurfaceCreated." + String.valueOf(mPlayer));
                if (mPlayer != null) {
                    mPlayer.setVideoSurface(surfaceView.getHolder().getSurface());
                }
                Logger.d("AlivcPlayeron SurfaceCreated over.");
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                Logger.d("onSurfaceChanged is valid ? " + surfaceHolder.getSurface().isValid());
                if (mPlayer != null) {
                    mPlayer.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                Logger.d("onSurfaceDestroy.");
            }
        });
        infoLay = findViewById(R.id.info_lay);
        storeImg = findViewById(R.id.store_img);
        storeName = findViewById(R.id.store_name);
        favTxt = findViewById(R.id.fav_txt);
        infoLay.setOnClickListener(this);
        favTxt.setOnClickListener(this);

        // A store that is already liked hides the follow button from the start and makes it
        // unclickable. The LIKE event does the same later.
        if (store != null && store.isLiked()) {
            favTxt.setVisibility(View.INVISIBLE);
            favTxt.setClickable(false);
        }

        productRecyclerView = findViewById(R.id.product_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        productRecyclerView.setLayoutManager(manager);
        productRecyclerView.setRefreshProgressStyle(22);
        productRecyclerView.setLoadingMoreProgressStyle(22);
        productRecyclerView.setPullRefreshEnabled(false);
        productRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                loadStoreProducts(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // Another page is requested only while the current page is below the last page.
                // For example, current 2 with last 3 loads page 3. Otherwise the footer is reset
                // through a zero-delay post, so that call runs after this listener has returned.
                if (pageModel != null && pageModel.getCurrent_page() < pageModel.getLast_page()) {
                    loadStoreProducts(pageModel.getCurrent_page() + 1);
                } else {

                    productRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            productRecyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });
        products = new ArrayList<>();
        productListAdapter = new LiveProductListAdapter(this, products, this);
        productRecyclerView.setAdapter(productListAdapter);

        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new WatchPagerAdapter(getSupportFragmentManager());
        // The pager holds only the chat fragment. That fragment gets the same video and store
        // objects under its own keys.
        List<Fragment> fragments = new ArrayList<>();
        Bundle chatBundle = new Bundle();
        chatBundle.putParcelable("LIVE_VIDEO", videoModel);
        chatBundle.putParcelable(STORE, store);
        fragments.add(LiveChatFragment.newInstance(chatBundle));
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);

        placeholderImg = findViewById(R.id.placeholder_img);
        // If there is no video, Glide is given a null model, so no cover image is loaded.
        GlideApp.with(this)
                .load(videoModel != null ? videoModel.getImage() : null)
                .into(placeholderImg);
    }

    private void setListener() {
        mPlayer.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
            @Override
            public void onPrepared() {
                Logger.d("prepared-----");
                // The current stream is stopped before playing whatever was just prepared. This
                // also covers the case where prepareToPlay was called again on a running player by
                // the refresh in the PCM listener.
                stop();
                mPlayer.play();
                placeholderImg.setVisibility(View.GONE);
            }
        });

        mPlayer.setPcmDataListener(new MediaPlayer.MediaPlayerPcmDataListener() {
            @Override
            public void onPcmData(byte[] bytes, int i) {
                long curTime = System.currentTimeMillis();
                // re-sign the play url every 29 minutes
                if (curTime > curExpire) {
                    String newUrl = StringUtil.getPlayUrlString(mUrl);
                    mPlayer.prepareToPlay(newUrl);
                    // 3600 * 1000 * 29 / 60 is 1,740,000 ms, which is 29 minutes. The product
                    // stays inside int range (104,400,000) before the division.
                    curExpire = curTime + (3600 * 1000 * 29 / 60);
                    Logger.d("new_url refreshed");
                }
            }
        });

        mPlayer.setFrameInfoListener(new MediaPlayer.MediaPlayerFrameInfoListener() {
            @Override
            public void onFrameInfoListener() {
                Logger.d("onFrameInfoListener===");
            }
        });

        mPlayer.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {
            @Override
            public void onError(int error_code, String error_msg) {
                Logger.e("onError=" + error_msg + "  error_number=" + error_code);
                // Only error codes 4003 and 4008 open the exit dialog. 4003 shows the app's
                // invalid_url text and 4008 shows the player's own message. All other codes are
                // only logged.
                if (error_code == 4003) {
                    String alertMsg = getString(R.string.invalid_url);
                    openCloseDialog(alertMsg);
                } else if (error_code == 4008) {
                    openCloseDialog(error_msg);
                }
            }
        });

        mPlayer.setCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {
            @Override
            public void onCompleted() {
                Logger.e("completed================");
                openCloseDialog(getString(R.string.live_finished));
            }
        });

        mPlayer.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
            @Override
            public void onSeekCompleted() {
                Logger.e("seekcompleted==============");
            }
        });

        mPlayer.setStoppedListener(new MediaPlayer.MediaPlayerStoppedListener() {
            @Override
            public void onStopped() {
                Logger.e("stopped======================");
            }
        });

        mPlayer.setCircleStartListener(new MediaPlayer.MediaPlayerCircleStartListener() {
            @Override
            public void onCircleStart() {
                Logger.d("circlestart================");
            }
        });

        mPlayer.setSEIDataListener(new MediaPlayer.MediaPlayerSEIDataListener() {
            @Override
            public void onSeiUserUnregisteredData(String s) {
                Logger.d("onSeiUserUnregisteredData================");
            }
        });

    }

    /**
     * Shows a non-cancelable dialog asking whether to leave. OK finishes the activity and Cancel
     * keeps the user on the screen. Nothing is shown once the activity is finishing. The building
     * runs through runOnUiThread, so player callbacks and loader failures can call it from any
     * thread.
     */
    private void openCloseDialog(final String msg) {
        if (isFinishing()) {
            return;
        }
        Logger.e("error====");
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(WatchLiveActivity.this);
                builder.setTitle(R.string.exit_q);
                builder.setMessage(msg);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        });
    }


    /**
     * Toggles between pause and play, depending on the player's current state.
     */
    private void play() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.play();
        }
    }

    /**
     * Stops only a player that exists and is playing. onPrepared and onStop both use it.
     */
    private void stop() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Asks the server for the stream address of this video. On success it prepares the player and
     * sets the first refresh deadline 29 minutes ahead. The returned address also becomes the base
     * that the PCM listener rebuilds from. On failure the exit dialog shows the server's error
     * text.
     */
    private void getPlayUrl() {
        loader.getPlayUrl(videoModel.getId(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                mUrl = data.optString("play_url");
                // Stored when the address arrives. The refresh timing uses the fixed 29-minute
                // interval, not this value.
                expireat = data.optLong("expires_at");
                mPlayer.prepareToPlay(mUrl);
                curExpire = System.currentTimeMillis() + (3600 * 1000 * 29 / 60);
            }

            @Override
            public void onFailure(String error) {
                openCloseDialog(error);
            }
        });
    }

    private void addFavStore() {
        // On success it does not update the view directly. It posts LIKE on the bus, and this
        // activity's own onEvent then hides the follow button and marks the store liked.
        storeLoader.addFavStore(storeId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                EventBus.getDefault().post(EBClickedLiveIcons.LIKE);
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Page 1 replaces the list and higher pages append to it (see fetchSuccess). On failure the
     * page index decides which loading indicator to reset, so the list never stays stuck in a
     * spinner. A JSON parse error only prints the stack trace and leaves the indicator running.
     */
    private void loadStoreProducts(final int pageIndex) {
        storeLoader.getStoreProducts(storeId, pageIndex, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    pageModel = PageModel.parseJSON(data);
                    List<ProductModel> products = ProductModel.parseArray(data.getJSONArray("data"));
                    fetchSuccess(products);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.d("error=" + error);
                if (pageIndex == 1) {
                    productRecyclerView.refreshComplete();
                } else {
                    productRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    private void fetchSuccess(List<ProductModel> products) {
        // The page number reported by the server decides replace or append, not the requested
        // index. For example, a response with current_page 1 clears the old items first, while
        // current_page 2 appends after them.
        if (pageModel.getCurrent_page() == 1) {
            productRecyclerView.refreshComplete();
            this.products.clear();
        } else {
            productRecyclerView.loadMoreComplete();
        }
        this.products.addAll(products);
        productListAdapter.notifyDataSetChanged();
    }

    /**
     * Sets only the fullscreen flag. The system can show the status bar again, for example when
     * typing, so the TYPING event calls this again.
     */
    private void hideStatusBar() {
        View decorView = getWindow().getDecorView();
        int uiOption = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOption);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.fav_txt:
                // Liking needs a login and an unliked store. A logged-in user whose first store is
                // this one gets a "your store" toast instead, and no request is sent.
                if (SharedPrefs.isLoggedIn(WatchLiveActivity.this)) {
                    if (!store.isLiked()) {
                        UserProfileModel userProfile = SharedPrefs.getMyProfile(this);
                        if (userProfile.isHasStore() && storeId == userProfile.getStores().get(0).getStoreId()) {
                            Toast.makeText(this, R.string.your_store, Toast.LENGTH_LONG).show();
                            break;
                        }
                        addFavStore();
                    }
                } else {
                    Toast.makeText(this, R.string.first_login_please, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.back_img:
                // From the shrunk video state, back first restores full height. Only a second
                // press closes the screen.
                if (isFull) finish();
                else {
                    lp.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
                    surfaceView.setLayoutParams(lp);
                    isFull = true;
                }
                break;

            case R.id.surface_view:
                lp.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
                surfaceView.setLayoutParams(lp);
                isFull = true;
                break;

            case R.id.info_lay:
                Intent intent = new Intent(this, StoreDetailActivity.class);
                intent.putExtra("store_id", storeId);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops whenever the screen leaves the foreground. The player object is kept
        // until onDestroy.
        stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.destroy();
        }
        // Matches the registration at the end of onCreate, so no bus events reach a destroyed
        // activity.
        EventBusUtil.unregister(this);
    }


    /**
     * Handled on the main thread because every branch changes views. BAG shrinks the video to a
     * third of the screen height (1920 px gives 640) to make room for the product list. BLANK
     * restores full height.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBClickedLiveIcons event) {
        if (event.equals(EBClickedLiveIcons.BAG)) {
            lp.height = ScreenUtil.getScreenHeight(this) / 3;
            surfaceView.setLayoutParams(lp);
            isFull = false;
        } else if (event.equals(EBClickedLiveIcons.LIKE)) {
            Logger.d("clicked_like");
            // Updating the shared store object keeps the fav_txt click check consistent with the
            // hidden button.
            store.setLiked(true);
            favTxt.setVisibility(View.INVISIBLE);
            favTxt.setClickable(false);
        } else if (event.equals(EBClickedLiveIcons.BLANK)) {
            lp.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            surfaceView.setLayoutParams(lp);
            isFull = true;
        } else if (event.equals(EBClickedLiveIcons.TYPING)) {
            hideStatusBar();
        }

    }

    @Override
    public void onItemClick(int position) {
        Logger.d("clicked_" + position);
        // The position indexes the same list the adapter was built with, which fetchSuccess
        // replaces or extends in place.
        ProductModel model = products.get(position);
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("product_id", model.getId());
        startActivity(intent);
    }
}
