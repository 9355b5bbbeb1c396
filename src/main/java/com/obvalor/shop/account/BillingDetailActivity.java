/*
 * Shows a paged list of transactions for one currency, split into an incoming and an outgoing view
 * that a segmented control switches between. The currency code comes from the launching intent.
 * Each segment change resets the list by asking the payment loader for page 1 of that currency and
 * direction. Each reply is parsed into transaction models plus a page model, and fetchSuccess
 * either replaces the list (page 1) or appends to it. Load-more asks for the next page using the
 * stored page model, and replies that arrive after the direction has changed are dropped.
 */
package com.obvalor.shop.account;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.TransactionListAdapter;
import com.obvalor.shop.account.loader.PaymentLoader;
import com.obvalor.shop.account.model.TransactionModel;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.utils.ThemeUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingDetailActivity extends BaseWithAnimActivity implements ItemListener {
    /**
     * Intent extra key holding the int currency code read in onCreate; a missing bundle leaves
     * currency at 0.
     */
    public static final String BILLING_CURRENCY = "BILLING_CURRENCY";
    protected ImageView navBgImg;
    protected TextView titleTxt;
    protected XRecyclerView recyclerView;
    protected TextView noTxt;
    protected TextView dateTxt;
    protected TextView amountTxt;
    protected SegmentedGroup segmentedGroup;
    /**
     * Currency code sent with every transaction request; only 1, 2 and 3 pick a title, and any
     * other value leaves the layout's title text unchanged.
     */
    private int currency = 0;
    private TransactionListAdapter adapter;
    private PaymentLoader loader;
    private List<TransactionModel> adapterData;
    /**
     * Paging info from the latest accepted reply; it stays null until the first reply arrives, and
     * onLoadMore treats null as no more pages.
     */
    private PageModel pageModel;
    /**
     * Direction of the current view, false for incoming and true for outgoing; it also drives the
     * column header text.
     */
    private boolean isSend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            currency = bundle.getInt(BILLING_CURRENCY);
        }

        // initUI must run first because it binds segmentedGroup, which the check call below uses.
        initUI();
        loader = new PaymentLoader(this);
        // Selecting the incoming segment is what starts the first load through the checked-change
        // listener, so the loader must already exist by this point.
        segmentedGroup.check(R.id.income_btn);
    }

    private void initUI() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        Logger.d("currency---" + currency);
        if (currency == 1) {
            titleTxt.setText(R.string.pi_detail);
        } else if (currency == 2) {
            titleTxt.setText(R.string.yuan_detail);
        } else if (currency == 3) {
            titleTxt.setText(R.string.point_detail);
        }
        dateTxt = (TextView) findViewById(R.id.date_txt);
        amountTxt = (TextView) findViewById(R.id.amount_txt);
        // Headers are set only after dateTxt and amountTxt are bound, since changeText writes to
        // both.
        changeText();


        adapterData = new ArrayList<>();

        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 设置是否刷新功能
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                loadTransactions(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // Example: after a reply with current page 2 and last page 5, this requests page
                // 3; once the current page equals the last page, nothing is requested.
                if (pageModel != null && pageModel.getCurrent_page() < pageModel.getLast_page()) {
                    loadTransactions(pageModel.getCurrent_page() + 1);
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
        adapter = new TransactionListAdapter(this, adapterData, this);
        recyclerView.setAdapter(adapter);

        noTxt = (TextView) findViewById(R.id.no_txt);


        segmentedGroup = (SegmentedGroup) findViewById(R.id.segment_btn);
        segmentedGroup.setTintColor(ContextCompat.getColor(this, R.color.gradient_theme_end_color));
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Logger.d("checkedId=" + checkedId);
                switch (checkedId) {
                    case R.id.income_btn:
                        isSend = false;
                        loadTransactions(1);
                        changeText();
                        break;
                    case R.id.outcome_btn:
                        isSend = true;
                        loadTransactions(1);
                        changeText();
                        break;
                }
            }
        });

        navBgImg = (ImageView) findViewById(R.id.back_img);
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
        ThemeUtils.changeThemeColors(this, segmentedGroup, ThemeUtils.TYPE.SEGMENT);
    }

    private void changeText() {
        if (isSend) {
            dateTxt.setText(R.string.outcome_date);
            amountTxt.setText(R.string.outcome_amount);
        } else {
            dateTxt.setText(R.string.income_date);
            amountTxt.setText(R.string.income_amount);
        }
    }

    private void fetchSuccess(List<TransactionModel> data) {
        // Reads the page model stored just before this call, so onSuccess must parse it first;
        // page 1 replaces the list and ends a refresh, while later pages append and end a
        // load-more.
        if (pageModel.getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            adapterData.clear();
        } else {
            recyclerView.loadMoreComplete();
        }
        adapterData.addAll(data);
        adapter.notifyDataSetChanged();
        // The empty-state text follows the size of the whole list, not of this page: a page 1
        // reply with no rows shows it.
        if (adapterData.size() > 0) {
            noTxt.setVisibility(View.GONE);
        } else {
            noTxt.setVisibility(View.VISIBLE);
        }
    }

    private void loadTransactions(final int page) {
        // The direction at request time is captured so the reply can be checked against whatever
        // direction is current when it arrives.
        final boolean requestSend = isSend;
        loader.getTransaction(page, currency, isSend, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Example: a page 2 request for incoming is pending when the user switches to
                // outgoing; its reply fails this test and is dropped, with only the load-more
                // footer reset, so stale rows never mix into the new list.
                if (requestSend != isSend) {
                    if (page > 1) {
                        recyclerView.loadMoreComplete();
                    }
                    return;
                }
                JSONArray array = response.optJSONArray("data");
                List<TransactionModel> t = TransactionModel.parseArray(array);

                // Stored before fetchSuccess, which chooses between replacing and appending based
                // on this page number.
                pageModel = PageModel.parseJSON(response);
                fetchSuccess(t);
            }

            @Override
            public void onFailure(String error_msg) {
                // A toast is shown and the load-more footer is completed; the list stays as it was.
                recyclerView.loadMoreComplete();
                Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Row clicks are only logged; this list does not open any other screen.
        Logger.d("click=" + position);
    }
}
