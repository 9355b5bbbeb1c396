/*
 * Shows a vertically scrolling, paged product list with pull-to-refresh and load-more, and opens a
 * product's detail screen when a row is tapped. Every load goes through getProducts. It asks the
 * loader's getFavProduct for one page, parses the paging info into pageModel and the "data" array
 * into products, then hands off to fetchSuccess or fetchFailed. Those two methods decide whether
 * to replace or append the rows in adapterData. That list is shared in place with the adapter, and
 * each change to it is followed by a notify call.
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
import com.obvalor.shop.account.adapter.SameProductAdapter;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.home.loader.HomeLoader;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SameProductActivity extends BaseWithAnimActivity implements ItemListener {
    private HomeLoader loader;
    /**
     * The same list instance is given to the adapter, so it is only ever cleared and refilled in
     * place, never reassigned.
     */
    private List<ProductModel> adapterData;
    private SameProductAdapter adapter;
    /**
     * Paging info from the most recent response. It stays null until the first response arrives,
     * and fetchSuccess and onLoadMore read it to choose between reset and append and to decide
     * whether another page exists.
     */
    private PageModel pageModel;

    protected ImageView navBgImg;
    private TextView titleTxt;
    private XRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_product);

        initUI();
        loader = new HomeLoader(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page 1 is requested every time the screen becomes visible, including on return from the
        // detail screen, so the list is rebuilt from the first page each time.
        getProducts(1);
    }

    private void initUI() {
        navBgImg = (ImageView) findViewById(R.id.back_img);
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);

        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.same_products);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                getProducts(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // A next page is requested only while the current page is below the last page. For
                // example, current 2 of last 3 requests page 3, while 3 of 3, or no response yet,
                // fetches nothing.
                if (pageModel != null && pageModel.getCurrent_page() < pageModel.getLast_page()) {
                    getProducts(pageModel.getCurrent_page() + 1);
                } else {
                    // With nothing to fetch, the load-more footer still has to be ended. Posting
                    // the call runs it after the current loading callback returns.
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
        adapter = new SameProductAdapter(this, adapterData, this);
        recyclerView.setAdapter(adapter);
    }

    private void fetchSuccess(List<ProductModel> dataList) {
        // This relies on pageModel having just been set from the same response. Page 1 means a
        // refresh, so old rows are dropped; any later page is appended.
        if (pageModel.getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            adapterData.clear();
        } else {
            recyclerView.loadMoreComplete();
        }
        adapterData.addAll(dataList);
        // An empty result after a refresh hides the list entirely.
        if (adapterData.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private void fetchFailed() {
        // Both indicators are ended because the failing request may have come from either refresh
        // or load-more. Rows already shown stay visible.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (adapterData.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void getProducts(int page) {
        loader.getFavProduct(page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Assigned before the items are parsed so that fetchSuccess sees the page number
                // of this response.
                pageModel = PageModel.parseJSON(jsonObject);
                try {
                    List<ProductModel> dataList = ProductModel.parseArray(jsonObject.optJSONArray("data"));
                    fetchSuccess(dataList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    fetchFailed();
                }
            }

            @Override
            public void onFailure(String error) {
                fetchFailed();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        // The position indexes adapterData directly, so it must match the adapter's row order.
        // Both the product id and the position are passed on.
        intent.putExtra("product_id", adapterData.get(position).getId());
        intent.putExtra("position", position);
        startActivity(intent);
    }

}
