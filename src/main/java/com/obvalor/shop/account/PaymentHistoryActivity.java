/*
 * Lists deposit or withdrawal records page by page, with the kind chosen by the boolean
 * PAYMENT_TYPE extra. onCreate reads the flag, sets the title from it and loads page 1 through
 * PaymentLoader.getHistory. Each response is parsed into a PageModel and a PaymentModel list, and
 * fetchSuccess replaces the list on page 1 or appends later pages. Pull-to-refresh is turned off,
 * so pages after the first come only through load-more. Tapping a row opens PaymentDetailActivity
 * with that record's id.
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
import com.obvalor.shop.account.adapter.PaymentHistoryAdapter;
import com.obvalor.shop.account.loader.PaymentLoader;
import com.obvalor.shop.account.model.PaymentModel;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PaymentHistoryActivity extends BaseWithAnimActivity implements ItemListener {
    /**
     * Intent extra key for the history kind; when it is absent the flag stays false and the
     * withdraw history is shown.
     */
    public static final String PAYMENT_TYPE = "PAYMENT_TYPE";
    private PaymentLoader loader;
    /**
     * True means deposit history. It is set once in onCreate and passed to every getHistory call.
     */
    private boolean isDeposit = false;
    private PaymentHistoryAdapter adapter;
    private List<PaymentModel> adapterData;

    private PageModel pageModel;
    protected ImageView navBgImg;
    protected XRecyclerView recyclerView;
    protected TextView titleTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isDeposit = bundle.getBoolean(PAYMENT_TYPE);
        }
        // The flag must be read before initUI because the title depends on it, and the first load
        // needs the loader created just after.
        initUI();
        loader = new PaymentLoader(this);
        loadHistory(isDeposit, 1);
    }

    private void initUI() {
        titleTxt = findViewById(R.id.title_txt);
        if (isDeposit) {
            titleTxt.setText(R.string.deposit_history);
        } else {
            titleTxt.setText(R.string.withdraw_history);
        }
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapterData = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With pull-to-refresh off, paging after the first load comes from onLoadMore.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                loadHistory(isDeposit, 1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // For example, current_page 1 and last_page 3 request page 2; on the last page
                // only the footer is reset.
                if (pageModel.getCurrent_page() < pageModel.getLast_page()) {
                    loadHistory(isDeposit, pageModel.getCurrent_page() + 1);
                } else {
                    // The zero-delay post ends the load-more footer on a later pass of the message
                    // loop when there is no page left to fetch.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });
        adapter = new PaymentHistoryAdapter(this, adapterData, this);
        recyclerView.setAdapter(adapter);

        navBgImg = findViewById(R.id.back_img);
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
    }

    private void fetchSuccess(List<PaymentModel> list) {
        // Page 1 replaces the list and later pages are appended, based on the page the server
        // reports.
        if (pageModel.getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            adapterData.clear();
        } else {
            recyclerView.loadMoreComplete();
        }
        adapterData.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * The isDeposit parameter hides the field of the same name; every caller passes the field.
     */
    private void loadHistory(boolean isDeposit, int page) {
        loader.getHistory(isDeposit, page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // Both the list and pageModel are parsed before fetchSuccess, which needs
                // pageModel to choose between replacing and appending.
                List<PaymentModel> list = PaymentModel.parseArray(data.optJSONArray("data"));
                pageModel = PageModel.parseJSON(data);
                fetchSuccess(list);
            }

            @Override
            public void onFailure(String msg) {
                Logger.e("error=" + msg);
                // A failure on any page ends the load-more footer and leaves the list unchanged.
                recyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onItemClick(int pos) {
        Logger.d("click=" + pos);
        Intent intent = new Intent(this, PaymentDetailActivity.class);
        intent.putExtra(
                PaymentDetailActivity.PAYMENT_ID,
                adapterData.get(pos).getId());
        startActivity(intent);
    }
}
