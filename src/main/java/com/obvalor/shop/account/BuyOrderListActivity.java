/*
 * Lists the user's purchase orders in pages, filtered by status through a four-button segmented
 * control. The TAP extra picks the starting segment. Checking a segment fires the listener, which
 * sets the status filter and asks ProfileLoader for page 1, and load-more asks for the next page
 * using the stored page model. Replies that arrive after the filter has changed are discarded, and
 * every start of the activity after the first reloads page 1. Each click callback from an order
 * row opens OrderDetailActivity for that order.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.BuyOrderListAdapter;
import com.obvalor.shop.account.holder.BuyOrderItemHolder2;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.account.model.OrderModel;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.home.model.ProductModel;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyOrderListActivity extends BaseWithAnimActivity implements View.OnClickListener,
        BuyOrderItemHolder2.ClickListener {
    /**
     * Intent extra key for the starting segment index, which setTap handles for 0 to 3.
     */
    public static final String TAP = "TAP";
    protected TextView titleTxt;
    protected XRecyclerView recyclerView;
    protected TextView noTxt;
    protected SegmentedGroup segmentedGroup;
    /**
     * Status filter sent with each request; -1 means all orders, and setTap and the listener use
     * the same segment-to-value mapping.
     */
    private int status = -1;

    private BuyOrderListAdapter adapter;
    private ProfileLoader loader;
    private List<OrderModel> adapterData;
    private PageModel pageModel;

    /**
     * Lets onStart skip the first start, because that load already comes from setTap.
     */
    private boolean isFirst = true;
    private StoreDetailModel store;
    private List<ProductModel> products;

    /**
     * Starting segment index; a value outside 0 to 3 checks no segment, so no load starts and
     * status stays -1.
     */
    private int tap = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_order_list);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tap = bundle.getInt(TAP);
        }

        products = new ArrayList<>();
        adapterData = new ArrayList<>();

        initUI();
        loader = new ProfileLoader(this);
        // Runs after the loader is created because checking a segment fires the listener, which
        // calls loadMyOrders.
        setTap();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On a later start, such as coming back from the order detail, the current filter is
        // reloaded from page 1 so the list shows any changed orders.
        if (!isFirst) {
            loadMyOrders(1);
        }
        isFirst = false;
    }

    private void setTap() {
        // Maps the tab index to a segment and a status: 0 gives all (-1), 1 gives pending (2), 2
        // gives delivery (3) and 3 gives complete (1), which matches the values the listener sets.
        switch (tap) {
            case 0:
                segmentedGroup.check(R.id.total_btn);
                status = -1;
                break;
            case 1:
                segmentedGroup.check(R.id.pending_btn);
                status = 2;
                break;
            case 2:
                segmentedGroup.check(R.id.delivery_btn);
                status = 3;
                break;
            case 3:
                segmentedGroup.check(R.id.complete_btn);
                status = 1;
                break;
        }
    }

    private void initUI() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.my_order);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(this);
        noTxt = (TextView) findViewById(R.id.no_txt);

        segmentedGroup = (SegmentedGroup) findViewById(R.id.segment_btn);
        segmentedGroup.setTintColor(ContextCompat.getColor(this, R.color.tab_back_color));
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Logger.d("checkedId=" + checkedId);
                switch (checkedId) {
                    case R.id.total_btn:
                        status = -1;
                        loadMyOrders(1);
                        break;
                    case R.id.pending_btn:
                        status = 2;
                        loadMyOrders(1);
                        break;
                    case R.id.delivery_btn:
                        status = 3;
                        loadMyOrders(1);
                        break;
                    case R.id.complete_btn:
                        status = 1;
                        loadMyOrders(1);
                        break;
                }
            }
        });

        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 设置加载动画样式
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
                // Example: with current page 1 and last page 3, the next request is page 2; with
                // no page model yet, or on the last page, no request is made.
                if (pageModel != null && pageModel.getCurrent_page() < pageModel.getLast_page()) {
                    loadMyOrders(pageModel.getCurrent_page() + 1);
                } else {
                    // 没更多数据则不加载
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });

        // adapter
        adapter = new BuyOrderListAdapter(this, adapterData, this);
        recyclerView.setAdapter(adapter);
    }

    private void fetchSuccess(List<OrderModel> data) {
        // Page 1 replaces the list and ends the refresh indicator, and later pages append and end
        // load-more; this relies on pageModel having been set from the same reply.
        if (pageModel.getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            adapterData.clear();
        } else {
            recyclerView.loadMoreComplete();
        }
        adapterData.addAll(data);
        adapter.notifyDataSetChanged();
        // The empty-state text follows the size of the whole list, not of this page.
        if (adapterData.size() > 0) {
            noTxt.setVisibility(View.GONE);
        } else {
            noTxt.setVisibility(View.VISIBLE);
        }
    }

    private void loadMyOrders(final int page) {
        // Status at request time, compared with the current status when the reply arrives.
        final int requestStatus = status;
        loader.getBuyOrders(page, status, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Example: a page 1 request for pending is still pending when the user taps
                // complete; the pending reply no longer matches, so it is ignored and only the
                // complete reply fills the list. A stale load-more reply still resets its footer.
                if (requestStatus != status) {
                    if (page > 1) {
                        recyclerView.loadMoreComplete();
                    }
                    return;
                }

                // Parsed before the rows so that fetchSuccess can read this reply's page number.
                pageModel = PageModel.parseJSON(response);

                try {
                    List<OrderModel> data = OrderModel.parseArray(response.optJSONArray("data"));
                    fetchSuccess(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error_msg) {
                // Logged and shown; the matching indicator is reset.
                Logger.e("error=" + error_msg);
                if (page == 1) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                // The error text from the loader is shown as given.
                Toast.makeText(BuyOrderListActivity.this, error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    private void gotoDetail(int position) {
        // The detail screen receives the order id and FROM set to ORDER_BUY.
        Intent dIntent = new Intent(this, OrderDetailActivity.class);
        dIntent.putExtra("ORDER_ID", adapterData.get(position).getId());
        dIntent.putExtra("FROM", "ORDER_BUY");
        startActivity(dIntent);
    }

    @Override
    public void onClickStore(int position) {
        gotoDetail(position);
    }

    @Override
    public void onClickProduct(int position) {
        gotoDetail(position);
    }

    @Override
    public void onClickCheck(int position) {
        gotoDetail(position);
    }

    @Override
    public void onClickConfirm(int position) {
        gotoDetail(position);
    }

    @Override
    public void onClickCancel(int position) {
        gotoDetail(position);

    }

    @Override
    public void onClickFeedback(int position) {
        gotoDetail(position);
    }
}
