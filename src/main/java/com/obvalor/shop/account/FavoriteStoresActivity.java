/*
 * Shows the user's favorite stores in a paged list with pull-to-refresh through StoreLoader,
 * loading page 1 on every onStart and later pages on scroll. Each response sets the shared
 * pageModel, which decides between replacing and appending and whether more pages exist. Holder
 * callbacks either open StoreDetailActivity for a row or ask the server to remove that store. On a
 * successful delete the row is dropped locally without reloading the list.
 */
package com.obvalor.shop.account;

import android.content.Intent;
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
import com.obvalor.shop.account.adapter.FavStoresAdapter;
import com.obvalor.shop.account.holder.FavStoreItemHolder;
import com.obvalor.shop.guide.StoreDetailActivity;
import com.obvalor.shop.guide.loader.StoreLoader;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteStoresActivity extends BaseWithAnimActivity implements FavStoreItemHolder.ClickListener {

    private TextView titleTxt;
    protected ImageView navBgImg;

    private XRecyclerView recyclerView;

    private FavStoresAdapter adapter;
    /**
     * The adapter holds this same list, so it is only changed in place and followed by a notify
     * call.
     */
    private List<StoreDetailModel> adapterData;

    private StoreLoader loader;
    /**
     * Null until the first response; afterwards holds the paging data of the latest one.
     */
    private PageModel pageModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_stores);

        initUI();
        loader = new StoreLoader(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Starting from page 1 on every start drops any appended pages and shows the server's
        // current list.
        getStores(1);
    }

    private void initUI() {
        navBgImg = (ImageView)findViewById(R.id.back_img);
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);

        titleTxt = (TextView)findViewById(R.id.title_txt);
        titleTxt.setText(R.string.favorite_stores);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (XRecyclerView)findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                getStores(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // More data is fetched only while the current page is below the last page, e.g.
                // page 2 of 5 requests page 3.
                if (pageModel != null && pageModel.getCurrent_page() < pageModel.getLast_page()) {
                    getStores(pageModel.getCurrent_page() + 1);
                } else {
                    // The loading state is ended through a zero-delay post, so the call runs after
                    // onLoadMore returns.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });
        adapterData = new ArrayList<>();
        adapter = new FavStoresAdapter(this, adapterData, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Page 1 clears the rows and ends the refresh; other pages append and end load-more. pageModel
     * must already hold this response, which getStores sets just before calling.
     */
    private void fetchSuccess(List<StoreDetailModel> stores) {
        if (pageModel.getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            adapterData.clear();
        } else {
            recyclerView.loadMoreComplete();
        }

        adapterData.addAll(stores);

        // The list is hidden when no stores remain.
        if (adapterData.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Uses the requested page, because pageModel may be null or stale after a failure. Rows
     * already shown are kept.
     */
    private void fetchFailed(int page) {
        if (page == 1) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
        recyclerView.setVisibility(adapterData.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void getStores(final int page) {
        loader.getFavStores(page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Set before parsing, so fetchSuccess reads this response's page even though
                // parsing can still throw.
                pageModel = PageModel.parseJSON(response);

                try {
                    List<StoreDetailModel> stores = StoreDetailModel.parseArray(response.optJSONArray("data"));
                    fetchSuccess(stores);
                } catch (JSONException e) {
                    e.printStackTrace();
                    fetchFailed(page);
                }
            }

            @Override
            public void onFailure(String error) {
                fetchFailed(page);
            }
        });
    }

    /**
     * After the server confirms, the row is found again by storeId rather than by index, so the
     * matching store is removed even if the list changed while the request was pending. Only the
     * first match is removed; with no match nothing is removed.
     */
    private void deleteStore(final long storeId, final int pos) {
        loader.deleteFavStore(storeId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                for (int i = 0; i < adapterData.size(); i++) {
                    if (adapterData.get(i).getStoreId() == storeId) {
                        adapterData.remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();

                if (adapterData.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure only a toast is shown and the list is left unchanged.
                Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void itemClick(int position) {
        // The position indexes adapterData, and the store id is sent under the "store_id" extra.
        Intent intent = new Intent(this, StoreDetailActivity.class);
        intent.putExtra("store_id", adapterData.get(position).getStoreId());
        startActivity(intent);
    }

    @Override
    public void deleteClick(int position) {
        // The id is read from the current row when the delete is tapped, and the delete is matched
        // by that id later.
        deleteStore(adapterData.get(position).getStoreId(), position);
    }
}
