/*
 * Shows one return record in detail: a header built from the record passed in as JSON, plus its
 * installment list split into a returned tab and an unreturned tab. The returned tab pages through
 * server transactions for `returnId` via `PaymentLoader`, gathering them in `returnedData`. The
 * unreturned tab is built locally from the record's period count minus the server's transaction
 * total, with dates from `DateUtil` and one fixed amount per row. Both tabs copy their list into
 * `adapterData`, which the adapter holds. Extras must be read before `initUI`, since the adapter
 * takes `returnModel.getPeriod()`, and `initUI` must run before the first tab is checked, because
 * checking it starts loading.
 */
package com.obvalor.shop.account;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.ReturnTransactionListAdapter;
import com.obvalor.shop.account.loader.PaymentLoader;
import com.obvalor.shop.account.model.DegreeModel;
import com.obvalor.shop.account.model.OrderModel;
import com.obvalor.shop.account.model.ReturnModel;
import com.obvalor.shop.account.model.ReturnTransactionModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.utils.DateUtil;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.ThemeUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ReturnItemDetailActivity extends BaseWithAnimActivity implements View.OnClickListener{
    /**
     * These keys must match the ones `ReturnDetailActivity.onClickProduct` puts into the bundle.
     */
    public static final String RETURN_DATA = "RETURN_DATA";
    public static final String RETURN_ID = "RETURN_ID";
    public static final String IS_SELLER = "IS_SELLER";

    protected ImageView navBgImg;
    protected TextView titleTxt;
    protected XRecyclerView recyclerView;
    protected SegmentedGroup segmentedGroup;

    protected TextView nameTxt;
    protected TextView detailTxt;
    protected TextView priceTxt;
    protected TextView countTxt;
    protected TextView dateTxt;
    protected TextView feeTxt;
    protected TextView periodTxt;
    protected ImageView productImg;

    protected ImageView piImg;
    protected TextView piTxt;
    protected TextView ratioTxt;
    protected TextView amountTxt;

    protected ViewGroup totalLay;

    /**
     * Server id of the return record; every transaction request is keyed by it.
     */
    private long returnId;
    private boolean isSeller = false;
    /**
     * True on the returned tab, false on the unreturned tab.
     */
    private boolean isReturned = true;
    /**
     * True while a transaction request is outstanding; it blocks duplicate next-page loads and is
     * cleared in both callbacks.
     */
    private boolean isLoading = false;
    /**
     * Paging info for the returned list; its total also serves as the count of installments
     * already returned.
     */
    private PageModel pageModel;
    private PaymentLoader loader;
    private List<ReturnTransactionModel> adapterData;
    /**
     * Returned rows gathered across server pages; `unreturnedData` is rebuilt locally, and
     * `adapterData` holds a copy of whichever one is shown.
     */
    private List<ReturnTransactionModel> returnedData;
    private List<ReturnTransactionModel> unreturnedData;

    private ReturnModel returnModel;
    private ReturnTransactionListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_item_detail);

        Bundle bundle = this.getIntent().getExtras();
        Logger.d("---------------------------");
        if(bundle != null) {
            returnId = bundle.getLong(RETURN_ID);
            Gson gson = new Gson();
            // Rebuilt from the JSON that the list screen made with Gson.
            returnModel = gson.fromJson(bundle.getString(ReturnItemDetailActivity.RETURN_DATA),
                    ReturnModel.class);
            isSeller = bundle.getBoolean(ReturnItemDetailActivity.IS_SELLER);
        }

        Logger.d("--------------------------later");
        loader = new PaymentLoader(this);

        initUI();

        // Fires the listener, which sets the returned tab and loads page 1.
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
        segmentedGroup = findViewById(R.id.segment_btn);
        segmentedGroup.setTintColor(ContextCompat.getColor(this, R.color.tab_back_color));
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Logger.d("checkedId=" + i);
                switch (i) {
                    case R.id.seg_btn1:
                        isReturned = true;
                        loadReturnData(1);
                        break;
                    case R.id.seg_btn2:
                        // The unreturned list needs the returned total, so it may first trigger a
                        // load of returned data.
                        isReturned = false;
                        loadUnreturnedData();
                        break;
                }
            }
        });

        adapterData = new ArrayList<>();
        returnedData = new ArrayList<>();
        unreturnedData = new ArrayList<>();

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
                loadReturnData(1);
            }

            @Override
            public void onLoadMore() {
                // Only the returned tab pages from the server; the unreturned list is built in one
                // pass, so for it only the footer is reset.
                if(isReturned) {
                    // `isLoading` stops a fast second scroll from requesting the same next page
                    // twice.
                    if (!isLoading && pageModel != null && pageModel.getCurrent_page() < pageModel.getLast_page()) {
                        loadReturnData(pageModel.getCurrent_page() + 1);
                    }
                }
                // Posted on every load-more, even after starting a request; `fetchSuccess` also
                // calls `loadMoreComplete` for later pages.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.loadMoreComplete();
                    }
                }, 0);
            }
        });

        // The adapter receives the total number of installments in the plan.
        adapter = new ReturnTransactionListAdapter(this, adapterData, returnModel.getPeriod());
        recyclerView.setAdapter(adapter);

        nameTxt = findViewById(R.id.product_name);
        detailTxt = findViewById(R.id.product_detail);
        priceTxt = findViewById(R.id.price_txt);
        countTxt = findViewById(R.id.count_txt1);
        dateTxt = findViewById(R.id.order_date_txt);
        feeTxt = findViewById(R.id.order_fee_label);
        totalLay  = findViewById(R.id.delivery_fee_lay);
        productImg= findViewById(R.id.product_img);
        findViewById(R.id.product_lay).setOnClickListener(this);

        piImg = findViewById(R.id.pi_img);
        piImg.setColorFilter(ContextCompat.getColor(piImg.getContext(), R.color.main_red));
        piTxt = findViewById(R.id.pi_txt);
        ratioTxt = findViewById(R.id.ratio_txt);
        periodTxt = findViewById(R.id.period_txt);
        amountTxt = findViewById(R.id.month_amount_txt);
        navBgImg = findViewById(R.id.back_img);

        setTheme();
        setData();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
        ThemeUtils.changeThemeColors(this, segmentedGroup, ThemeUtils.TYPE.SEGMENT);
    }

    private void setData() {
        // An order-backed record fills the product header, while a record without an order but
        // with an activity fills a membership-level header instead.
        OrderModel orderModel = returnModel.getOrder();
        if(orderModel != null) {
            if (orderModel.getItem() != null) {
                ProductModel productModel = orderModel.getItem();
                nameTxt.setText(productModel.getName());

                // Only the first product image is shown; a product without images shows none.
                if (!productModel.getImages().isEmpty()) {
                    GlideApp.with(productImg.getContext())
                            .load("" + productModel.getImages().get(0))
                            .into(productImg);
                }

                // Example: price "12.5" and count 3 give a total of 37.50; the price string is
                // parsed with `Float.valueOf`, which throws on non-numeric text.
                feeTxt.setText(String.format(Locale.CHINA,"共%d件商品 合计：¥ %.2f",orderModel.getCount(),
                        Float.valueOf(orderModel.getPrice()) * orderModel.getCount()));
                priceTxt.setText(String.format(Locale.CHINA, "¥ %.2f", Float.valueOf(orderModel.getPrice())));
            }
            countTxt.setText(String.format(Locale.CHINA, "×%d", orderModel.getCount()));
            dateTxt.setText(orderModel.getCreated_at());

            piTxt.setText(String.format(Locale.CHINA, "%s", returnModel.getPrice()));
            // The per-installment release amount is chosen by side: the seller's or the buyer's
            // share.
            if(isSeller) {
                amountTxt.setText(String.format(Locale.CHINA, "%.2f", returnModel.getSeller_release()));
            }else {
                amountTxt.setText(String.format(Locale.CHINA, "%.2f", returnModel.getBuyer_release()));
            }
            periodTxt.setText(String.format(Locale.CHINA, "%d", returnModel.getPeriod()));
            // The ratio is an integer followed by a percent sign, so 20 shows as "20 %".
            ratioTxt.setText(String.format(Locale.CHINA, "%d %s", orderModel.getTreasure_ratio(), "%"));
            countTxt.setText(String.format(Locale.CHINA, "×%d",orderModel.getCount()));
        }else {
            if(returnModel.getActivity() != null) {
                // A record with no order has no order total, so the totals row is hidden.
                totalLay .setVisibility(View.GONE);
                DegreeModel myLevel = null;
                // Finds the first cached degree whose id equals the activity's degree id; with no
                // match, that part of the header is skipped.
                List<DegreeModel> levels = SharedPrefs.getDegrees(productImg.getContext());
                for (DegreeModel level : levels) {
                    if(returnModel.getActivity().getDegreeId() == level.getId()) {
                        myLevel = level;
                        break;
                    }
                }
                if(myLevel != null) {
                    nameTxt.setText(myLevel.getName());

                    GlideApp.with(productImg.getContext())
                            .load("" + myLevel.getImage())
                            .into(productImg);

                    piTxt.setText(String.format(Locale.CHINA, "%s", returnModel.getPrice()));

                    if(isSeller) {
                        amountTxt.setText(String.format(Locale.CHINA, "%.2f", returnModel.getSeller_release()));
                    }else {
                        amountTxt.setText(String.format(Locale.CHINA, "%.2f", returnModel.getBuyer_release()));
                    }

                    periodTxt.setText(String.format(Locale.CHINA, "%d", returnModel.getPeriod()));
                    ratioTxt.setText(String.format(Locale.CHINA, "%d %s", myLevel.getRatio(), "%"));
                }

                // For a level id of 0 or more, this block runs after the degree block and
                // overwrites its amount, period, ratio and price text. Ids 0–5 also replace the
                // name, price and image with fixed values, and any other non-negative id keeps the
                // degree's name and image. The amount here always uses `getBuyer_release()`,
                // whatever `isSeller` is.
                int level_id = returnModel.getActivity().getlevelId();
                if (level_id >= 0) {
                    if(level_id == 0) {
                        nameTxt.setText(String.format("无分身"));
                        priceTxt.setText(String.format("¥ 0.00"));
                        productImg.setBackgroundResource(R.drawable.ic_level0);
                    }else if(level_id == 1) {
                        nameTxt.setText(String.format("铜卡会员"));
                        priceTxt.setText(String.format("¥ 0.00"));
                        productImg.setBackgroundResource(R.drawable.ic_level1);
                    }else if(level_id == 2) {
                        nameTxt.setText(String.format("银卡会员"));
                        priceTxt.setText(String.format("¥ 3000.00"));
                        productImg.setBackgroundResource(R.drawable.ic_level2);
                    }else if(level_id == 3) {
                        nameTxt.setText(String.format("金卡会员"));
                        priceTxt.setText(String.format("¥ 6000.00"));
                        productImg.setBackgroundResource(R.drawable.ic_level3);
                    } else if(level_id == 4) {
                        nameTxt.setText(String.format("转卡会员"));
                        priceTxt.setText(String.format("¥ 9000.00"));
                        productImg.setBackgroundResource(R.drawable.ic_level4);
                    } else if(level_id == 5) {
                        nameTxt.setText(String.format("城市合伙人"));
                        priceTxt.setText(String.format("¥ 100000.00"));
                        productImg.setBackgroundResource(R.drawable.ic_level5);
                    }

                    amountTxt.setText(String.format(Locale.CHINA, "%.2f", returnModel.getBuyer_release()));

                    periodTxt.setText(String.format(Locale.CHINA, "%d", returnModel.getPeriod()));
                    ratioTxt.setText(String.format(Locale.CHINA, "%d %s", 15, "%"));
                    piTxt.setText(String.format(Locale.CHINA, "%s", returnModel.getPrice()));
                }
            }
        }
        // Runs in every branch and replaces the order date set above with the return record's own
        // creation date.
        dateTxt.setText(returnModel.getCreated_at());
    }

    private void loadReturnData(int page) {
        // Set before the call and cleared in both callbacks, so only one transaction request runs
        // at a time.
        isLoading = true;
        loader.getReturnTransactions(page, returnId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                isLoading = false;
                // Replaced on every reply; its current page decides whether `fetchSuccess`
                // replaces or appends.
                pageModel = PageModel.parseJSON(response);
                List<ReturnTransactionModel> returnOrders = ReturnTransactionModel.parseArray(response.optJSONArray("data"));
                fetchSuccess(returnOrders);
            }

            @Override
            public void onFailure(String error) {
                isLoading = false;
                Logger.e("error=" + error);
            }
        });
    }
    /**
     * Page 1 resets `returnedData` and later pages append to it. If the user is now on the
     * unreturned tab, the new total is used to rebuild that tab instead of showing returned rows.
     */
    private void fetchSuccess(List<ReturnTransactionModel> data) {
        if (pageModel.getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            returnedData.clear();

        } else {
            recyclerView.loadMoreComplete();
        }
        returnedData.addAll(data);
        if (!isReturned) {
            loadUnreturnedData();
            return;
        }
        // The adapter holds `adapterData`, so the shown rows are copied in before the reload; the
        // argument is 0 here and the returned total for the unreturned list.
        adapterData.clear();
        adapterData.addAll(returnedData);
        adapter.reloadData(0);
    }

    private void loadUnreturnedData() {
        // Before any returned page has arrived the total is unknown. The tab is cleared and page 1
        // is requested unless a request is already running; `fetchSuccess` calls back here when it
        // arrives.
        if (pageModel == null) {
            adapterData.clear();
            adapter.reloadData(0);
            if (!isLoading) {
                loadReturnData(1);
            }
            return;
        }
        makeUnreturneData();
        adapterData.clear();
        adapterData.addAll(unreturnedData);
        // The returned total is given to the adapter with the generated rows.
        adapter.reloadData((int) pageModel.getTotal());
    }

    private void makeUnreturneData() {
        // Example: period 12 with 5 transactions on the server gives 7 rows for installments 5 to
        // 11. A total at or above the period gives a count of 0 or less and an empty list.
        int prematureCount = (int) (returnModel.getPeriod() - pageModel.getTotal());
        unreturnedData.clear();
        for(int i = 0; i < prematureCount; i++) {
            ReturnTransactionModel transactionModel = new ReturnTransactionModel();
            try {
                // The installment index is passed to `DateUtil.getUnreturnedDate` along with the
                // expected date. If parsing fails, the row is still added, just without a date.
                int period = (int) (pageModel.getTotal() + i);
                String unreturnedDateStr = DateUtil.getUnreturnedDate(returnModel.getExpect_at(), period);
                transactionModel.setCreated_at(unreturnedDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Every generated row carries the same amount, chosen by side.
            if(isSeller) {
                transactionModel.setAmount(String.format(Locale.CHINA, "%.2f", returnModel.getSeller_release()));
            }else {
                transactionModel.setAmount(String.format(Locale.CHINA, "%.2f", returnModel.getBuyer_release()));
            }
            unreturnedData.add(transactionModel);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks by view id; only the back button has a case, and it closes the screen.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
