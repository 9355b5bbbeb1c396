/*
 * Shows the signed-in user's return records as a paged list with two tabs, buyer view and seller
 * view, and opens a detail screen for a tapped record. The segmented control sets `isSeller` and
 * reloads page 1, and `loadReturnOrders` asks `PaymentLoader` for one page. Its callback stores
 * the paging info in `pageModel` and hands parsed rows to `fetchSuccess`, which fills the list the
 * adapter shares. `initUI` must run before the first tab is checked, because checking it starts
 * the first load.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.ReturnListAdapter;
import com.obvalor.shop.account.holder.ReturntemHolder;
import com.obvalor.shop.account.loader.PaymentLoader;
import com.obvalor.shop.account.model.ReturnModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.utils.ThemeUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnDetailActivity extends BaseWithAnimActivity implements ReturntemHolder.ClickListener {
    protected ImageView navBgImg;
    protected TextView titleTxt;
    protected XRecyclerView recyclerView;
    protected SegmentedGroup segmentedGroup;
    protected TextView noTxt;

    private PaymentLoader loader;
    /**
     * The adapter keeps this same list, so rows change only by mutating it and then calling
     * `adapter.reloadData`.
     */
    private List<ReturnModel> adapterData;
    private ReturnListAdapter adapter;
    /**
     * Paging info from the latest accepted response; while null, load-more does nothing but reset
     * its footer.
     */
    private PageModel pageModel;
    /**
     * Which tab is active; it is sent with each request, given to the adapter and forwarded to the
     * detail screen.
     */
    private boolean isSeller = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_detail);

        loader = new PaymentLoader(this);

        initUI();

        // Checking the first tab fires the listener set in `initUI`, which loads page 1 of the
        // buyer view, so this must follow `initUI`.
        segmentedGroup.check(R.id.seg_btn1);
    }

    private void initUI() {
        titleTxt = findViewById(R.id.title_txt);
        titleTxt.setText(R.string.return_detail);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        noTxt  = findViewById(R.id.no_txt);
        segmentedGroup = findViewById(R.id.segment_btn);
        segmentedGroup.setTintColor(ContextCompat.getColor(this, R.color.gradient_theme_end_color));
        // A tab change always restarts at page 1; the old tab's `pageModel` stays until the new
        // reply arrives.
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Logger.d("checkedId=" + i);
                switch (i) {
                    case R.id.seg_btn1:
                        isSeller = false;
                        loadReturnOrders(1);
                        break;
                    case R.id.seg_btn2:
                        isSeller = true;
                        loadReturnOrders(1);
                        break;
                }
            }
        });

        adapterData = new ArrayList<>();

        recyclerView =  findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadReturnOrders(1);
            }

            @Override
            public void onLoadMore() {
                // Example: with current_page 2 and last_page 5, page 3 is requested; at 5 of 5
                // only the footer is reset.
                if(pageModel != null && pageModel.getCurrent_page() < pageModel.getLast_page()) {
                    loadReturnOrders(pageModel.getCurrent_page() + 1);
                }else {
                    // Posted with zero delay, so `loadMoreComplete` runs on a later main-thread
                    // pass rather than inside `onLoadMore` itself.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });

        adapter = new ReturnListAdapter(this, adapterData, this);
        recyclerView.setAdapter(adapter);
        navBgImg = findViewById(R.id.back_img);

        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
        ThemeUtils.changeThemeColors(this, segmentedGroup, ThemeUtils.TYPE.SEGMENT);
    }

    /**
     * Page 1 replaces the rows and ends the refresh state, while later pages append and end
     * load-more; it relies on `pageModel` having just been set from the same response.
     */
    private void fetchSuccess(List<ReturnModel> data) {
        if (pageModel.getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            adapterData.clear();

        } else {
            recyclerView.loadMoreComplete();
        }
        adapterData.addAll(data);
        adapter.reloadData(isSeller);

        // The "no records" text is shown only when no rows remain after the merge.
        if(adapterData.size() > 0) {
            noTxt.setVisibility(View.GONE);
        }else {
            noTxt.setVisibility(View.VISIBLE);
        }
    }

    private void loadReturnOrders(int page) {
        // Captures the tab at request time, so a reply can be matched to the tab that asked for
        // it.
        final boolean requestedSeller = isSeller;
        loader.getReturnList(page, isSeller, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Example: a buyer request is sent, then the user switches to seller before it
                // returns; false != true, so the reply is dropped and only the footer is reset.
                if (requestedSeller != isSeller) {
                    recyclerView.loadMoreComplete();
                    return;
                }
                // Set before parsing so that `fetchSuccess` sees this response's page number; on a
                // parse error the rows stay unchanged.
                pageModel = PageModel.parseJSON(response);
                try {
                    List<ReturnModel> returns = ReturnModel.parseArray(response.optJSONArray("data"));
                    fetchSuccess(returns);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
                // A failed request keeps the current rows and only ends the load-more footer.
                recyclerView.loadMoreComplete();
            }
        });

    }

    @Override
    public void onClickProduct(int position, ReturnModel model) {
        // Serializes the whole record to JSON with Gson; the detail screen rebuilds it from
        // `RETURN_DATA` and uses `IS_SELLER` to choose which release amount to show.
        Gson gson = new Gson();
        String data = gson.toJson(model);

        Intent nextIntent = new Intent(this, ReturnItemDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(ReturnItemDetailActivity.RETURN_ID, model.getId());
        bundle.putString(ReturnItemDetailActivity.RETURN_DATA, data);
        bundle.putBoolean(ReturnItemDetailActivity.IS_SELLER, isSeller);
        nextIntent.putExtras(bundle);
        startActivity(nextIntent);
    }
}
