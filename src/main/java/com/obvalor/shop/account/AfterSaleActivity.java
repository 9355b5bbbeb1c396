/*
 * Lists the user's purchase orders in a pull-to-refresh list that loads further pages on demand
 * and opens OrderDetailActivity for a tapped order. loadMyOrders requests a page and stores the
 * response's paging data in pageModel. fetchSuccess then either replaces the list (page 1) or
 * appends to it (later pages). pageModel is shared by the loading listener, which reads it to pick
 * the next page, and by fetchSuccess, which reads it to choose between refresh and load-more
 * handling.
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
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.AfterSaleAdapter;
import com.obvalor.shop.account.holder.AfterSaleHolder;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.account.model.OrderModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterSaleActivity extends BaseWithAnimActivity implements AfterSaleHolder.ClickListener, View.OnClickListener {

    protected ImageView navBgImg;
    protected TextView noTxt;
    protected TextView titleTxt;

    private AfterSaleAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter notified, never
     * reassigned.
     */
    private List<OrderModel> adapterData;
    private ProfileLoader loader;
    /**
     * Paging info from the most recent successful response; null until the first one arrives.
     */
    private PageModel pageModel;
    protected XRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale);

        // Created before initUI because initUI hands this list to the adapter.
        adapterData = new ArrayList<>();

        initUI();

        // Created after initUI but before the first load, which uses it.
        loader = new ProfileLoader(this);

        loadMyOrders(1);
    }

    private void initUI() {
        titleTxt = (TextView)findViewById(R.id.title_txt);

        titleTxt.setText(R.string.after_sale_return);

        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        findViewById(R.id.back_btn).setOnClickListener(AfterSaleActivity.this);

        noTxt = (TextView)findViewById(R.id.no_txt);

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
                loadMyOrders(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // Requests the next page only while the last response's current page is below its
                // last page, so 2 of 5 loads page 3. At 5 of 5, or before any page has loaded, it
                // only ends the load-more spinner.
                if (pageModel != null && pageModel.getCurrent_page() < pageModel.getLast_page()) {
                    loadMyOrders(pageModel.getCurrent_page() + 1);
                } else {
                    // Ending the spinner is posted rather than called directly, so it runs after
                    // this listener callback has returned.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });

        adapter = new AfterSaleAdapter(AfterSaleActivity.this, adapterData, AfterSaleActivity.this);
        recyclerView.setAdapter(adapter);

        navBgImg = (ImageView)findViewById(R.id.back_img);
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);

    }

    private void loadMyOrders(final int page) {
        // The buyer's orders of every status (-1 leaves the status key out).
        loader.getBuyOrders(page, -1, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // pageModel must be set before fetchSuccess, which reads its current page.
                pageModel = PageModel.parseJSON(result);
                try {
                    fetchSuccess(OrderModel.parseArray(result.optJSONArray("data")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {
                Logger.e("error=" + result);
                // Both spinners are stopped because a refresh and a load-more both come through
                // loadMyOrders, and the failed request may be either.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * A response whose current page is 1 clears the old rows and ends the refresh spinner. A
     * current page of 3 keeps the existing rows, appends the new ones and ends the load-more
     * spinner. The empty-state text shows only when no rows remain afterwards.
     */
    private void fetchSuccess(List<OrderModel> list) {
        if (pageModel.getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            adapterData.clear();
        } else {
            recyclerView.loadMoreComplete();
        }
        adapterData.addAll(list);
        adapter.notifyDataSetChanged();

        if (adapterData.size() > 0) {
            noTxt.setVisibility(View.GONE);
        } else {
            noTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * position indexes adapterData; the detail screen receives the order id and "ORDER_BUY" as the
     * source.
     */
    private void gotoDetail(int position) {
        Intent intent = new Intent(AfterSaleActivity.this, OrderDetailActivity.class);
        intent.putExtra("ORDER_ID", adapterData.get(position).getId());
        intent.putExtra("FROM", "ORDER_BUY");
        startActivity(intent);
    }

    /**
     * Store, product and status taps all open the same order detail.
     */
    @Override
    public void onClickStore(int position) {
        gotoDetail(position);
    }

    @Override
    public void onClickProduct(int position) {
        gotoDetail(position);
    }

    @Override
    public void onClickStatus(int position) {
        gotoDetail(position);
    }
}
