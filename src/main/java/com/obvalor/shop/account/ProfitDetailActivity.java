/*
 * Shows the user's accumulated earnings as summary totals above a transaction list in a
 * pull-to-refresh XRecyclerView. Tabs switch the list between all transactions and lists filtered
 * by type. Both loads go through TeamLoader, and their callbacks store the paging info in
 * profitPageModel and hand parsed rows to fetchProfitSuccess. That method refills the profits list
 * the adapter reads. onStart triggers the first load only for a logged-in user. Tab clicks go
 * through setTabClick, which updates the indicators and colours and then issues the matching
 * request.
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
import com.obvalor.shop.account.adapter.ProfitListAdapter;
import com.obvalor.shop.account.holder.ProfitItemHolder;
import com.obvalor.shop.account.loader.TeamLoader;
import com.obvalor.shop.account.model.ProfitModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfitDetailActivity extends BaseWithAnimActivity implements View.OnClickListener, ProfitItemHolder.ClickListener {
    protected TextView titleTxt;
    protected ImageView navBgImg;

    protected TextView total_profit_txt;
    protected TextView total_exchan_txt;
    protected TextView money_by_recommend_txt;
    protected TextView money_by_consumer_txt;
    protected TextView money_by_shopping_txt;

    protected ImageView tab_img1;
    protected ImageView tab_img2;
    protected ImageView tab_img3;
    protected ImageView tab_img4;
    protected ImageView tab_img5;

    protected TextView tab_title1;
    protected TextView tab_title2;
    protected TextView tab_title3;
    protected TextView tab_title4;
    protected TextView tab_title5;

    protected XRecyclerView recyclerView;

    /**
     * Created in onCreate after initUI; the listeners initUI installs reach it only from later
     * callbacks or onStart, by which point it is set.
     */
    private TeamLoader loader;

    /**
     * The same list object is given to the adapter, so it is changed in place and the adapter
     * notified, never reassigned.
     */
    private List<ProfitModel> profits;
    private ProfitListAdapter profitAdapter;

    /**
     * Paging info from the latest response; fetchProfitSuccess reads its current page to decide
     * which spinner to end.
     */
    private PageModel profitPageModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_detail);
        initUI();

        loader = new TeamLoader(this);
    }

    public void initUI() {
        titleTxt = (TextView) this.findViewById(R.id.title_txt);
        titleTxt.setText(R.string.accumulate_earn);
        this.findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.back_btn).setOnClickListener(this);
        navBgImg = (ImageView) this.findViewById(R.id.back_img);

        tab_img1 = (ImageView) findViewById(R.id.tab_img1);
        tab_img2 = (ImageView) findViewById(R.id.tab_img2);
        tab_img3 = (ImageView) findViewById(R.id.tab_img3);
        tab_img4 = (ImageView) findViewById(R.id.tab_img4);
        tab_img5 = (ImageView) findViewById(R.id.tab_img5);

        tab_title1 = (TextView) findViewById(R.id.tab_title1);
        tab_title2 = (TextView) findViewById(R.id.tab_title2);
        tab_title3 = (TextView) findViewById(R.id.tab_title3);
        tab_title4 = (TextView) findViewById(R.id.tab_title4);

        findViewById(R.id.tab_title1).setOnClickListener(this);
        findViewById(R.id.tab_title2).setOnClickListener(this);
        findViewById(R.id.tab_title3).setOnClickListener(this);
        findViewById(R.id.tab_title4).setOnClickListener(this);

        total_profit_txt = (TextView) findViewById(R.id.total_profit_txt);
        total_exchan_txt = (TextView) findViewById(R.id.total_exchan_txt);
        money_by_recommend_txt = (TextView) findViewById(R.id.money_by_recommend_txt);
        money_by_consumer_txt = (TextView) findViewById(R.id.money_by_consumer_txt);
        // This field is bound to the money_by_stores_txt view and shows stores_profit.
        money_by_shopping_txt = (TextView) findViewById(R.id.money_by_stores_txt);

        //总兑换点
        findViewById(R.id.point_withdraw_lay).setOnClickListener(this);

        profits = new ArrayList<>();

        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                // Pull-to-refresh always reloads the all-transactions data, whichever tab is
                // selected.
                getAllProfitInfo(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // Load-more only ends the spinner; no further page is requested.
                recyclerView.loadMoreComplete();
            }
        });

        profitAdapter = new ProfitListAdapter(this, profits, this);
        recyclerView.setAdapter(profitAdapter);

        setTheme();
    }

    private void getAllProfitInfo(int page) {
        // Requests the summary totals and transactions for the stored user id.
        long user_id = SharedPrefs.getMyID(this);
        loader.getAllProfitInfo(user_id, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // Parsed before the rows so fetchProfitSuccess can read the page number.
                profitPageModel = PageModel.parseJSON(object);
                try {
                    // optLong gives 0 for a missing key, so an absent total is shown as 0.
                    long total = object.optLong("total");
                    long out_point = object.optLong("out_point");
                    long level_profit = object.optLong("level_profit");
                    long order_profit = object.optLong("order_profit");
                    long stores_profit = object.optLong("stores_profit");

                    total_profit_txt.setText("总收益：" + String.valueOf(total));
                    total_exchan_txt.setText("已转π：" + String.valueOf(out_point));

                    money_by_recommend_txt.setText(String.valueOf(level_profit));
                    money_by_consumer_txt.setText(String.valueOf(order_profit));
                    money_by_shopping_txt.setText(String.valueOf(stores_profit));

                    // getJSONArray throws when "transactions" is missing or not an array. The
                    // catch then ends the spinners through onFailure, and the totals already
                    // written stay on screen.
                    List<ProfitModel> models = ProfitModel.parseArray(object.getJSONArray("transactions"));
                    fetchProfitSuccess(models);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Calls the failure path directly so parse errors and network errors both stop
                    // the spinners.
                    onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    private void getProfitInfo(int page, int type) {
        long user_id = SharedPrefs.getMyID(this);
        // Loads the list for one type; the tab number is passed as the type, and the summary views
        // are left as they are.
        loader.getProfitInfo(user_id, type, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                profitPageModel = PageModel.parseJSON(object);
                try {
                    List<ProfitModel> models = ProfitModel.parseArray(object.getJSONArray("transactions"));
                    fetchProfitSuccess(models);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Here a parse failure also empties the list, so rows from the previous tab
                    // are not left showing.
                    profits.clear();
                    profitAdapter.notifyDataSetChanged();
                    onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * Always ends the refresh spinner and clears the list before adding, so each response replaces
     * the rows. For example, a page-2 response with 10 rows leaves exactly those 10. When the page
     * number is not 1, the load-more spinner is also ended.
     */
    private void fetchProfitSuccess(List<ProfitModel> models) {
        Logger.d("models=" + models.size());
        recyclerView.refreshComplete();
        profits.clear();
        if (profitPageModel.getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            profits.clear();
        }else {
            recyclerView.loadMoreComplete();
        }

        profits.addAll(models);
        profitAdapter.notifyDataSetChanged();

        Logger.e("profits_size=" + profits.size());

        if (profits.size() < 1) {

        } else {

        }
    }

    private void setTheme() {
        // Applies the theme colour to the navigation background image.
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start of the screen when logged in, including a return from the
        // withdrawal screen. The load is posted 200 ms later on the list's queue, so it runs on
        // the main thread after onStart returns.
        if (SharedPrefs.isLoggedIn(this)) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getAllProfitInfo(1);
                }
            }, 200);
        }
    }

    @Override
    public void onClickItem(int position) {

    }

    /**
     * Cases 1–4 show only that tab's indicator and colour its title red, with the others in the
     * normal text colour. Case 1 loads all transactions, and cases 2–4 load the list of that type.
     * Case 5 hides every indicator and the list and makes no request. Any other value does
     * nothing.
     */
    public void setTabClick(int pos){
        switch (pos) {
            case 1:
                tab_img1.setVisibility(View.VISIBLE);
                tab_img2.setVisibility(View.GONE);
                tab_img3.setVisibility(View.GONE);
                tab_img4.setVisibility(View.GONE);

                tab_title1.setTextColor(getResources().getColor(R.color.main_red));
                tab_title2.setTextColor(getResources().getColor(R.color.main_text_color));
                tab_title3.setTextColor(getResources().getColor(R.color.main_text_color));
                tab_title4.setTextColor(getResources().getColor(R.color.main_text_color));

                recyclerView.setVisibility(View.VISIBLE);
                getAllProfitInfo(1);
                break;
            case 2:
                tab_img1.setVisibility(View.GONE);
                tab_img2.setVisibility(View.VISIBLE);
                tab_img3.setVisibility(View.GONE);
                tab_img4.setVisibility(View.GONE);

                tab_title1.setTextColor(getResources().getColor(R.color.main_text_color));
                tab_title2.setTextColor(getResources().getColor(R.color.main_red));
                tab_title3.setTextColor(getResources().getColor(R.color.main_text_color));
                tab_title4.setTextColor(getResources().getColor(R.color.main_text_color));

                recyclerView.setVisibility(View.VISIBLE);
                getProfitInfo(1, 2);
                break;
            case 3:
                tab_img1.setVisibility(View.GONE);
                tab_img2.setVisibility(View.GONE);
                tab_img3.setVisibility(View.VISIBLE);
                tab_img4.setVisibility(View.GONE);

                tab_title1.setTextColor(getResources().getColor(R.color.main_text_color));
                tab_title2.setTextColor(getResources().getColor(R.color.main_text_color));
                tab_title3.setTextColor(getResources().getColor(R.color.main_red));
                tab_title4.setTextColor(getResources().getColor(R.color.main_text_color));

                getProfitInfo(1, 3);
                break;
            case 4:
                tab_img1.setVisibility(View.GONE);
                tab_img2.setVisibility(View.GONE);
                tab_img3.setVisibility(View.GONE);
                tab_img4.setVisibility(View.VISIBLE);

                tab_title1.setTextColor(getResources().getColor(R.color.main_text_color));
                tab_title2.setTextColor(getResources().getColor(R.color.main_text_color));
                tab_title3.setTextColor(getResources().getColor(R.color.main_text_color));
                tab_title4.setTextColor(getResources().getColor(R.color.main_red));

                getProfitInfo(1, 4);
                break;
            case 5:
                tab_img1.setVisibility(View.GONE);
                tab_img2.setVisibility(View.GONE);
                tab_img3.setVisibility(View.GONE);
                tab_img4.setVisibility(View.GONE);

                tab_title1.setTextColor(getResources().getColor(R.color.main_text_color));
                tab_title2.setTextColor(getResources().getColor(R.color.main_text_color));
                tab_title3.setTextColor(getResources().getColor(R.color.main_text_color));
                tab_title4.setTextColor(getResources().getColor(R.color.main_text_color));
                recyclerView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back_btn) {
            finish();
        } else if (i == R.id.point_withdraw_lay) {
            // Opens the withdrawal screen; when it is closed, onStart here reloads the totals.
            startActivity(new Intent(ProfitDetailActivity.this, ProfitWithdrawActivity.class));
        } else if (i == R.id.tab_title1) {
            setTabClick(1);
        } else if (i == R.id.tab_title2) {
            setTabClick(2);
        } else if (i == R.id.tab_title3) {
            setTabClick(3);
        } else if (i == R.id.tab_title4) {
            setTabClick(4);
        }
    }
}
