/*
 * Lists the user's own videos with pull-to-refresh and paging, and lets each one be activated,
 * deactivated or deleted. getVideos asks SocialLoader for a page; on success pageModel is replaced
 * and the "data" array goes to fetchSuccess, while a parse error or a failed call goes to
 * fetchFailed. adapterData is the list MyVideoListAdapter shows and is changed in place. Holder
 * callbacks pass a row position and its model; the matching request changes adapterData at that
 * position once the server replies and notifies the adapter one row further down.
 */
package com.obvalor.shop.account;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.MyVideoListAdapter;
import com.obvalor.shop.account.holder.VideoManageHolder;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.social.loader.SocialLoader;
import com.obvalor.shop.social.model.LiveVideoModel;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVideoManageActivity extends BaseWithAnimActivity implements VideoManageHolder.ClickListener {

    protected ImageView navBgImg;
    private TextView titleTxt;

    private XRecyclerView recyclerView;
    private MyVideoListAdapter adapter;
    private List<LiveVideoModel> adapterData;
    private SocialLoader loader;

    /**
     * Metadata of the latest successful page; onLoadMore reads it to choose the next page and
     * fetchSuccess reads it to choose between replace and append.
     */
    private PageModel pageModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video_manage);
        initUI();

        loader = new SocialLoader(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so returning to it always reloads from page 1
        // and replaces the list.
        getVideos(1);
    }

    private void initUI() {
        navBgImg = findViewById(R.id.back_img);
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);

        titleTxt = findViewById(R.id.title_txt);
        titleTxt.setText(R.string.my_videos);

        // INVISIBLE rather than GONE, so the right button still takes its space in the title bar.
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                getVideos(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");

                // For example, with current page 2 of 5 page 3 is requested; on page 5 of 5 only
                // the indicator is stopped.
                if (pageModel.getCurrent_page() < pageModel.getLast_page()) {
                    getVideos(pageModel.getCurrent_page() + 1);
                } else {
                    // Posted with zero delay so the indicator is stopped on a later pass of the
                    // main loop, after onLoadMore has returned.
                    recyclerView.postDelayed(new Runnable() {
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });

        adapterData = new ArrayList<>();
        adapter = new MyVideoListAdapter(this, adapterData, this);
        recyclerView.setAdapter(adapter);
    }

    private void fetchSuccess(List<LiveVideoModel> models) {
        // Page 1 replaces the rows, a later page appends to them.
        if (pageModel.getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            adapterData.clear();
        } else {
            recyclerView.loadMoreComplete();
        }

        adapterData.addAll(models);
        // An empty result hides the whole list.
        if (adapterData.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private void fetchFailed(int page) {
        // The requested page, not pageModel, picks the indicator to stop; for example a failed
        // page 3 ends load-more and keeps the rows already shown.
        if (page == 1) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
        recyclerView.setVisibility(adapterData.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void getVideos(final int page) {
        loader.getMyVideos(page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                MyVideoManageActivity.this.pageModel = PageModel.parseJSON(data);
                try {
                    List<LiveVideoModel> dataModels = LiveVideoModel.parseArray(data.getJSONArray("data"));
                    MyVideoManageActivity.this.fetchSuccess(dataModels);
                } catch (JSONException e) {
                    e.printStackTrace();
                    fetchFailed(page);
                }
            }

            @Override
            public void onFailure(String message) {
                fetchFailed(page);
            }
        });
    }

    private void activeVideo(String videoID, final int index) {
        loader.activeLive(videoID, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // The same object is flagged, removed and reinserted at the same index, so the
                // list's order and size stay the same.
                LiveVideoModel tempModel = adapterData.get(index);
                tempModel.setActive(true);
                adapterData.remove(index);
                adapterData.add(index, tempModel);

                // The notify goes through runOnUiThread so the adapter is touched on the main
                // thread, whichever thread delivers the callback.
                MyVideoManageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The +1 skips the refresh header that XRecyclerView puts before the data
                        // rows; for example adapterData index 0 is adapter row 1.
                        adapter.notifyItemChanged(index + 1);
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void inactiveVideo(String videoID, final int index) {
        loader.inactiveLive(videoID, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                LiveVideoModel tempModel = adapterData.get(index);
                tempModel.setActive(false);
                adapterData.remove(index);
                adapterData.add(index, tempModel);

                MyVideoManageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(index + 1);
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void deleteVideo(String videoID, final int index) {
        loader.deleteLive(videoID, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // Removing the item shifts every later item's index down by one.
                adapterData.remove(index);
                MyVideoManageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same one-row header offset as in activeVideo.
                        adapter.notifyItemRemoved(index + 1);
                    }
                });

            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClickActive(int position, LiveVideoModel model, boolean isActive) {
        // isActive comes from the holder and chooses between the activate and the deactivate
        // request.
        if (isActive) {
            activeVideo(model.getId(), position);
        } else {
            inactiveVideo(model.getId(), position);
        }
    }

    @Override
    public void onClickItem(int position, LiveVideoModel model) {
        Logger.d("clicked_" + position);
    }

    @Override
    public void onClickDelete(int position, LiveVideoModel model) {
        deleteVideo(model.getId(), position);
    }
}
