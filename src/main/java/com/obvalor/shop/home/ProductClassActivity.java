/*
 * Shows one product category at a time as a paged, pull-to-refresh list, with a tab strip of
 * categories taken from the static HomeFragment.categories list. onCreate reads the starting tab
 * index and category id from the intent, builds the views and requests page 1. Tab taps,
 * pull-to-refresh and load-more all go through loadProducts, whose callback parses the reply into
 * productListModel and hands it to fetchSuccess. productListModel and catId are shared state: the
 * first tells load-more which page comes next, and the second lets a late reply for a category
 * that is no longer selected be dropped. Row clicks open store, map or product-detail screens, and
 * an EventBus product-change event swaps an updated product into its row.
 */
package com.obvalor.shop.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.events.EBChangedProduct;
import com.obvalor.shop.guide.MainStoreDetailActivity;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.adapter.ProductClassAdapter;
import com.obvalor.shop.home.holder.ProductViewHolder;
import com.obvalor.shop.home.loader.HomeLoader;
import com.obvalor.shop.home.model.ProductListModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.location.MapViewActivity;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.ThemeUtils;
import com.obvalor.shop.views.TabMenuView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductClassActivity extends BaseWithAnimActivity
        implements View.OnClickListener, ProductViewHolder.ClickListener, TabMenuView.TabClickListener {

    protected Button backBtn;
    protected TextView titleTxt;
    protected TabMenuView classMenuTab;
    protected XRecyclerView recyclerView;
    protected ProductClassAdapter adapter;
    protected List<ProductModel> adapterData;
    protected SpinKitView spinner;
    protected ImageView navBgImg;

    private HomeLoader loader;
    /**
     * Last parsed page reply. It is null until the first successful load, and while it is null
     * load-more makes no request.
     */
    private ProductListModel productListModel;
    /**
     * Intent extra keys read in onCreate: CUR_PAGE is the tab index to highlight and CATEGORY_ID
     * is the category whose products load first.
     */
    public static final String CUR_PAGE = "cur_page";
    public static final String CATEGORY_ID= "cat_id";
    /**
     * These defaults apply only when the intent has no extras. If extras exist but a key is
     * missing, Bundle returns 0 for it, so mPage becomes 0 or catId becomes 0.
     */
    private int mPage = 0;
    private long catId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_class);
        // Registered here and unregistered in onDestroy, so onEvent receives product changes only
        // while this activity exists.
        EventBusUtil.register(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mPage = extras.getInt(CUR_PAGE);
            catId = extras.getLong(CATEGORY_ID);
            Logger.d("page="+mPage+"catId"+catId);
        }
        loader = new HomeLoader(this);
        adapterData = new ArrayList<>();
        // initUI must run before the spinner line, because initUI is where the spinner view is
        // looked up.
        initUI();
        spinner.setVisibility(View.VISIBLE);
        loadProducts(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    private void initUI() {
        backBtn = (Button) findViewById(R.id.back_btn);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        backBtn.setOnClickListener(this);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        titleTxt.setText(getResources().getString(R.string.product_class));
        List<String> nameList = new ArrayList<>();
        List<String> imageList = new ArrayList<>();
        // Tab names and images follow the order of the static category list, so a tab index is
        // also an index into that list in selectedTab.
        for (int i=0; i<HomeFragment.categories.size(); i++) {
            nameList.add(HomeFragment.categories.get(i).getName());
            imageList.add(HomeFragment.categories.get(i).getImage());
        }
        classMenuTab = (TabMenuView) findViewById(R.id.tav_view);
        classMenuTab.setTabs(nameList, imageList);
        // mPage from the intent picks the initially highlighted tab. It is not a result page
        // number.
        classMenuTab.init(this,mPage);
        recyclerView = (XRecyclerView) findViewById(R.id.class_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                loadProducts(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // The next page is requested only while the last reply says more pages remain. For
                // example, current_page 2 of last_page 3 loads page 3; at 3 of 3, or before any
                // reply, no request is made.
                if (productListModel != null && productListModel.getPageModel().getCurrent_page() < productListModel.getPageModel().getLast_page()) {
                    loadProducts(productListModel.getPageModel().getCurrent_page()+1);
                } else {
                    // Posting the completion, even with zero delay, runs it on a later pass of the
                    // main loop after this listener returns, rather than inside the listener.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });
        adapter = new ProductClassAdapter(this, adapterData, this);
        recyclerView.setAdapter(adapter);
        spinner = (SpinKitView) findViewById(R.id.loading_spinner);
        navBgImg = (ImageView) findViewById(R.id.back_img);
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
        classMenuTab.setTheme();
    }

    private void loadProducts(int page) {
        // The category is captured at request time so the callback can tell whether the user
        // switched tabs while the request was in flight.
        final long requestCatId = catId;
        loader.getCatProducts(catId, page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // A reply for a category that is no longer selected is discarded, so it cannot
                // overwrite the list of the newer category.
                if (requestCatId != catId) {
                    recyclerView.loadMoreComplete();
                    return;
                }
                try {
                    productListModel = ProductListModel.parseJSON(object);
                    fetchSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
                spinner.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(String message) {
                Logger.d("error="+message);
                spinner.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * Page 1 (initial load, refresh or tab change) replaces the list, scrolls to the top and ends
     * the refresh indicator. Any later page is appended and ends the load-more indicator; for
     * example, a reply with current_page 2 adds its products after those of page 1.
     */
    private void fetchSuccess() {
        if (productListModel.getPageModel().getCurrent_page() == 1) {
            recyclerView.scrollToPosition(0);
            recyclerView.refreshComplete();
            adapterData.clear();
        } else recyclerView.loadMoreComplete();
        adapterData.addAll(productListModel.getProducts());
        adapter.notifyDataSetChanged();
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

    @Override
    public void onStoreClick(long storeId) {
        Logger.d("onStoreClick="+storeId);
        Intent intent = new Intent(this, MainStoreDetailActivity.class);
        intent.putExtra("STORE_ID",storeId);
        startActivity(intent);
    }

    @Override
    public void onLocationClick(int position) {
        Logger.d("onLocationClick=");
        // position indexes adapterData directly.
        ProductModel model = adapterData.get(position);
        Intent intent = new Intent(this, MapViewActivity.class);
        // Without a store the map screen still opens, just with no location or store extras.
        if (model.getStore() != null) {
            Logger.d("store_lat="+model.getStore().getLatitude()+"\nstore_lon="+model.getStore().getLongitude());
            intent.putExtra("LATITUDE", model.getStore().getLatitude());
            intent.putExtra("LONGITUDE", model.getStore().getLongitude());
            intent.putExtra("NAME", model.getStore().getStoreName());
            intent.putExtra("STORE_ID",model.getStore().getStoreId());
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
        Logger.d("onDetailClick="+position);
        ProductModel model = adapterData.get(position);
        Intent intent = new Intent(this, ProductDetailActivity.class);
        // The list position is sent along with the product id. onEvent later treats an event's
        // position as an index into this same list.
        intent.putExtra("product_id", model.getId());
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void selectedTab(int index) {
        Logger.d("tapped="+index);
        // index is applied directly to HomeFragment.categories, which matches the order in which
        // initUI built the tabs.
        catId = HomeFragment.categories.get(index).getId();
        spinner.setVisibility(View.VISIBLE);
        loadProducts(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBChangedProduct product) {
        int position = product.getPosition();
        ProductModel updatedProduct = product.getProduct();
        Logger.d("position="+position+"\nname="+updatedProduct.getName());
        // Positions outside the current list are ignored. The id check below also skips the swap
        // when that row now holds a different product, for example after a refresh reloaded the
        // list.
        if (position < 0 || position >= adapterData.size()) return;
        ProductModel model = adapterData.get(position);
        Logger.d("position="+"name="+model.getName());
        if (updatedProduct.getId() == model.getId()) {
            adapterData.remove(position);
            adapterData.add(position, updatedProduct);
            adapter.notifyItemChanged(position+1);
        }
    }

}
