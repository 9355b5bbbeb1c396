/*
 * Shows the user's orders as a paged, scrollable list filtered by a segmented status tab. Choosing
 * a tab sets status and reloads page 1 through ProfileLoader.getMyOrders. A successful response
 * updates pageModel and hands the parsed orders to fetchSuccess, which replaces the list on page 1
 * or appends to it, then shows or hides the empty-state text. Scrolling to the end asks for the
 * next page only while current_page is below last_page. Store, product, check and feedback taps
 * open OrderDetailActivity for that row, and on a fresh start with action INTENT_ACTION_ORDER the
 * screen forwards straight to the detail screen for the order id in its extras.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.OrderManageAdapter;
import com.obvalor.shop.account.holder.OrderItemHolder;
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

public class OrderManageActivity extends BaseWithAnimActivity implements View.OnClickListener, OrderItemHolder.ClickListener {
    private StoreDetailModel store;
    private ProfileLoader loader;

    /**
     * Status code sent with each order request: -1 for the total tab, 4 for return, 2 for pending
     * and 3 for delivery, as set in the tab listener.
     */
    private int status = -1;
    private int tmpStatus = -1;
    private List<ProductModel> products;
    private List<OrderModel> orders;

    /**
     * Paging info from the latest accepted response; onLoadMore reads it to pick the next page,
     * and fetchSuccess reads it to choose between replacing and appending.
     */
    private PageModel pageModel;
    private OrderManageAdapter adapter;

    protected SegmentedGroup segmentedGroup;
    protected XRecyclerView recyclerView;
    protected TextView titleTxt;
    protected TextView noTxt;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_order_manage);

        // Both lists must exist before initUI, because the adapter is built on this same orders
        // instance and fetchSuccess changes it in place.
        products = new ArrayList<>();
        orders = new ArrayList<>();

        initUI();
        loader = new ProfileLoader(this);

        // Checking the total tab goes through the listener installed in initUI, which sets status
        // to -1 and loads page 1, so initUI has to run before this line.
        segmentedGroup.check(R.id.total_btn);
        // The forward to the detail screen happens only on a fresh start, so a recreated activity
        // does not open the detail screen a second time.
        if (bundle == null) {
            handleAction();
        }
    }

    private void initUI() {
        titleTxt = findViewById(R.id.title_txt);
        titleTxt.setText(R.string.required_order);

        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(this);

        noTxt = findViewById(R.id.no_txt);

        segmentedGroup = findViewById(R.id.segment_btn);
        segmentedGroup.setTintColor(ContextCompat.getColor(this, R.color.tab_back_color));
        // Every handled tab restarts at page 1, so fetchSuccess sees current_page 1 and clears the
        // previous tab's orders before adding the new ones.
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                Logger.d("checkedId=" + id);
                switch (id) {
                    case R.id.total_btn:
                        status = -1;
                        tmpStatus = -1;
                        loadMyOrders(1);
                        break;
                    case R.id.return_btn:
                        status = 4;
                        tmpStatus = 4;
                        loadMyOrders(1);
                        break;
                    case R.id.pending_btn:
                        status = 2;
                        tmpStatus = 2;
                        loadMyOrders(1);
                        break;
                    case R.id.delivery_btn:
                        status = 3;
                        tmpStatus = 3;
                        loadMyOrders(1);
                        break;
                    default:
                        break;
                }
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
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
                // For example, current_page 2 and last_page 5 request page 3; at page 5 no request
                // is made.
                if (pageModel.getCurrent_page() < pageModel.getLast_page()) {
                    loadMyOrders(pageModel.getCurrent_page() + 1);
                } else {
                    // With no further page, the footer still has to be told loading is over; the
                    // zero-delay post runs that on a later pass of the message loop instead of
                    // inside the listener call.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });

        // status is still -1 here, and the int is passed by value, so later tab changes do not
        // reach the adapter through this argument.
        adapter = new OrderManageAdapter(this, orders, this, status);
        recyclerView.setAdapter(adapter);
    }

    private void loadMyOrders(final int page) {
        // Captures the status the request was made for, so a reply that arrives after the user has
        // switched tabs can be recognised.
        final int requestStatus = status;
        loader.getMyOrders(page, status, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // For example, a request sent for status 2 after which the user taps delivery (3)
                // is dropped here. pageModel and the list stay as they are, and only the load-more
                // footer is reset for pages above 1.
                if (requestStatus != status) {
                    if (page > 1) {
                        recyclerView.loadMoreComplete();
                    }
                    return;
                }
                // pageModel must be set before fetchSuccess, because fetchSuccess uses its
                // current_page to decide whether to clear the list.
                pageModel = PageModel.parseJSON(data);
                try {
                    List<OrderModel> list = OrderModel.parseArray(data.optJSONArray("data"));
                    fetchSuccess(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.e("error=" + msg);
                // Page 1 covers both tab switches and pull-to-refresh, so it ends the refresh
                // indicator; any later page ends the load-more footer.
                if (page == 1) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    private void fetchSuccess(List<OrderModel> list) {
        // Branches on the page the server reports, not on the page that was requested.
        if (pageModel.getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            orders.clear();
        } else {
            recyclerView.loadMoreComplete();
        }
        orders.addAll(list);
        adapter.notifyDataSetChanged();
        // The empty-state text depends on the whole accumulated list, not only the page just
        // added.
        if (orders.size() > 0) {
            noTxt.setVisibility(View.GONE);
        } else {
            noTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * pos indexes orders, the same list the adapter displays; FROM records that the detail screen
     * was opened from this list.
     */
    private void gotoDetail(int pos) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("ORDER_ID", orders.get(pos).getId());
        intent.putExtra("FROM", "ORDER_MANAGE");
        startActivity(intent);
    }

    private void handleAction() {
        String action = getIntent().getAction();
        Logger.d("action=" + action);
        final Bundle bundle = getIntent().getExtras();
        // Forwards only when the action matches and extras are present; a missing ORDER_ID reads
        // as 0 and a missing FROM as null.
        if ("INTENT_ACTION_ORDER".equals(action) && bundle != null) {
            final long orderId = bundle.getLong("ORDER_ID");
            final String from = bundle.getString("FROM");
            Logger.d("orderId=" + orderId + "\nfrom=" + from);

            // The detail screen starts 200 ms later from this view's message queue, after onCreate
            // has returned.
            titleTxt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                    intent.putExtra("ORDER_ID", orderId);
                    intent.putExtra("FROM", from);
                    startActivity(intent);
                }
            }, 200);
        }
    }

    @Override
    public void onClickStore(int pos) {
        gotoDetail(pos);
    }

    @Override
    public void onClickProduct(int pos) {
        gotoDetail(pos);
    }

    @Override
    public void onClickCheck(int pos) {
        gotoDetail(pos);
    }

    @Override
    public void onClickCancel(int pos) {

    }

    @Override
    public void onClickConfirm(int pos) {

    }

    @Override
    public void onClickFeedback(int pos) {
        gotoDetail(pos);
    }
}
