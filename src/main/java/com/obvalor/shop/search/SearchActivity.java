/*
 * Search screen that queries products by the typed text and shows them in a paged, pull-to-refresh
 * list. Each text change stores the key and requests page 1, and reaching the end requests the
 * next page while the last parsed page model says more pages exist. A success reply for a key that
 * has since changed is dropped, page 1 replaces the list and later pages append to it, and each
 * path stops the matching spinner. The list is shared with the adapter by reference, so it is
 * edited in place and the adapter is then notified. Product edits posted on the event bus replace
 * a matching row.
 */
package com.obvalor.shop.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.events.EBChangedProduct;
import com.obvalor.shop.guide.StoreDetailActivity;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.home.holder.ProductViewHolder;
import com.obvalor.shop.home.loader.HomeLoader;
import com.obvalor.shop.home.model.ProductListModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.location.MapViewActivity;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 */

public class SearchActivity extends BaseWithAnimActivity implements View.OnClickListener,
        TextWatcher, ProductViewHolder.ClickListener {

    private HomeLoader loader;
    private SearchProductAdapter adapter;
    /**
     * Current search text; each request captures it, and a success reply whose captured key no
     * longer equals it is discarded.
     */
    private String key = "";
    /**
     * Last successfully parsed page; its page model decides whether load more fetches another
     * page, and it stays null until the first good reply.
     */
    private ProductListModel productListModel;
    /**
     * The same list instance the adapter reads, so it is only cleared or filled in place, never
     * reassigned.
     */
    private List<ProductModel> adapterData;

    protected ImageView navBgImg;
    protected XRecyclerView recyclerView;
    protected EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search);
        // Paired with the unregister in onDestroy, so onEvent gets product changes only while this
        // activity exists.
        EventBusUtil.register(this);
        initUI();
        loader = new HomeLoader(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    private void initUI() {
        //nav back button
        this.findViewById(R.id.back_btn).setOnClickListener(this);
        this.findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.home_search_lay).setVisibility(View.VISIBLE);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(this);

        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                loadProducts(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // Another page is fetched only when current_page is below last_page; for example,
                // page 2 of 3 requests page 3, while with no data yet or on the last page nothing
                // is loaded.
                if (productListModel != null && productListModel.getPageModel().getCurrent_page() < productListModel.getPageModel().getLast_page()) {
                    loadProducts(productListModel.getPageModel().getCurrent_page() + 1);
                } else {
                    // The completion is posted to the view's queue with zero delay, so it runs
                    // after this callback returns rather than inside it.
                    recyclerView.postDelayed(new Runnable() { //延迟完成加载更多
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);

                }
            }
        });
        adapterData = new ArrayList<>();
        // The adapter gets adapterData itself, so later clear and addAll calls change what it
        // shows.
        adapter = new SearchProductAdapter(this, adapterData, this);
        recyclerView.setAdapter(adapter);

        navBgImg = (ImageView) findViewById(R.id.back_img);
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
    }


    private void loadProducts(final int page) {
        // Captures the key at request time; if the user types "ab" then "abc", the "ab" success
        // reply only stops its spinner and is discarded, while onFailure shows its toast without
        // this check.
        final String searchKey = key;
        loader.getSearchProducts(key, page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!searchKey.equals(key)) {
                    stopLoading(page);
                    return;
                }
                try {
                    // A parse failure keeps the list as it was and resets the spinners.
                    productListModel = ProductListModel.parseJSON(response);
                    fetchSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopLoading(page);
                    Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String message) {
                stopLoading(page);
                Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Ends the spinner that began this request: the refresh header for page 1, the load-more
     * footer for any later page.
     */
    private void stopLoading(int page) {
        if (page == 1) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * Branches on the page number reported in the parsed reply, not the requested one: page 1
     * clears the list and scrolls to the top, later pages append after the rows already shown.
     */
    private void fetchSuccess() {

        if (productListModel.getPageModel().getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            adapterData.clear();
            recyclerView.scrollToPosition(0);
        } else {
            recyclerView.loadMoreComplete();
        }
        adapterData.addAll(productListModel.getProducts());
        adapter.notifyDataSetChanged();

        // The toast shows only when the whole list is empty, so an empty later page after earlier
        // results shows nothing.
        if (adapterData.size() == 0)
            Toast.makeText(this, R.string.no_search_result, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            this.finish();
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Every edit, including each keystroke, starts a fresh page-1 search; emptying the field
        // clears the list without a request.
        this.key = text.toString();
        if (this.key.length() > 0) {
            loadProducts(1);
        } else {
            adapterData.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onStoreClick(long storeID) {
        Logger.d("onStoreClick=" + storeID);
        Intent intent = new Intent(this, StoreDetailActivity.class);
        intent.putExtra("store_id", storeID);
        startActivity(intent);
    }

    @Override
    public void onLocationClick(int position) {
        Logger.d("onLocationClick");
        // The position is used directly as an index into adapterData; when the product has no
        // store, the map opens with none of these extras.
        ProductModel model = adapterData.get(position);
        Intent intent = new Intent(this, MapViewActivity.class);
        if (model.getStore() != null) {
            Logger.d("store_lat=" + model.getStore().getLatitude()
                    + "\nstore_lon=" + model.getStore().getLongitude());
            intent.putExtra("LATITUDE", model.getStore().getLatitude());
            intent.putExtra("LONGITUDE", model.getStore().getLongitude());
            intent.putExtra("NAME", model.getStore().getStoreName());
            intent.putExtra("STORE_ID", model.getStore().getStoreId());
            intent.putExtra("STORE", model.getStore());
        }
        startActivity(intent);
    }

    @Override
    public void onImageClick(String imageUrl) {
        Logger.d("onProductClick");
    }

    @Override
    public void onDetailClick(int position) {
        Logger.d("onDetailClick=" + position);
        // Passes the product id and its list position as extras to the detail screen.
        ProductModel model = adapterData.get(position);
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("product_id", model.getId());
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Runs on the main thread and replaces a row only when the index is in range and the ids
     * match; for example, an event for position 2 whose product id differs from adapterData[2] is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBChangedProduct productEvent) {
        int position = productEvent.getPosition();
        ProductModel product = productEvent.getProduct();
        Logger.d("position=" + position + "\nname=" + product.getName());
        if (position < 0 || position >= adapterData.size()) return;
        ProductModel model = adapterData.get(position);
        Logger.d("position=name=" + model.getName());
        if (product.getId() == model.getId()) {
            adapterData.remove(position);
            adapterData.add(position, product);
            // The pre-increment makes the notified index one above the data index, so data index 2
            // notifies item 3.
            adapter.notifyItemChanged(++position);
        }

    }
}
