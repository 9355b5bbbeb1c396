/*
 * Shows one store's page: the header card, a block of its best products and a paged grid of all
 * its products, shown two per row. Loading runs in a fixed order: the store detail comes first,
 * and only its success starts the best-items request and the page-1 product request. Every
 * response rebuilds the shared adapterData list. The store is always at index 0, the best-products
 * rows at index 1, and product rows from index 2 on. The filter code and the selected category
 * decide which products configureData keeps, and building rows also fills the category chip panel
 * as a side effect.
 */
package com.obvalor.shop.guide;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.guide.adapter.MainStoreAdapter;
import com.obvalor.shop.guide.holder.MainStoreInfoHolder;
import com.obvalor.shop.guide.loader.StoreLoader;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.home.holder.RecentProductHolder;
import com.obvalor.shop.home.model.ProductListModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.location.MapViewActivity;
import com.obvalor.shop.social.ChatActivity;
import com.obvalor.shop.social.ImageFullScreenActivity;
import com.obvalor.shop.social.loader.SocialLoader;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click target for the toolbar buttons, and the adapter's rows call back into it for
 * favourite, share, address, avatar, product and filter taps.
 */
public class MainStoreDetailActivity extends BaseWithAnimActivity implements
        View.OnClickListener,
        MainStoreInfoHolder.ClickListener,
        RecentProductHolder.RecentProductListener,
        MainStoreInfoHolder.FilterClickListener {

    /**
     * Intent extra key holding the store id as a long; without it storeId stays 0 and nothing is
     * loaded.
     */
    public static final String STORE_ID = "STORE_ID";

    private long storeId;
    private StoreDetailModel store;
    private StoreLoader loader;
    private List<ProductModel> bestProducts;
    /**
     * Backing list shared with the adapter: a StoreDetailModel at 0, a List of rows for the best
     * products at 1, then one List<ProductModel> row per product pair.
     */
    private List<Object> adapterData;
    private MainStoreAdapter adapter;
    /**
     * Accumulates every product page loaded so far; page 1 replaces its contents and later pages
     * append to it.
     */
    private List<ProductModel> allProducts;
    /**
     * Last parsed page response; its page model drives whether onLoadMore asks for another page.
     */
    private ProductListModel productListModel;

    /**
     * 1 keeps products flagged "all", 3 keeps "recent", 4 keeps "active"; any other value,
     * including the starting 2, applies no property filter.
     */
    private int currentFilter;

    protected TextView titleTxt;
    protected XRecyclerView recyclerView;
    protected ImageView navBgImg;
    protected LinearLayout storeCategoryLay, storeCategoryContainer;
    /**
     * Category names collected while rows are built, in first-seen order and capped at six; each
     * becomes a chip in the category panel.
     */
    private List<String> categoryNames = new ArrayList<>();
    /**
     * An empty string means no category restriction; tapping a chip sets it to that chip's name.
     */
    private String selectedCategory = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_store_detail);

        // A missing extras bundle leaves storeId at its default 0, which makes both load methods
        // return without a request.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            storeId = extras.getLong(STORE_ID);
        }

        // initUI must run before loading because the response callbacks write into adapterData and
        // the adapter it creates.
        initUI();
        loader = new StoreLoader(this);
        // 2 matches none of the filtered branches in configureData, so the first load shows every
        // product.
        currentFilter = 2;
        loadStoreDetail();
    }

    /**
     * Binds the toolbar views, sets up the recycler with load-more paging, creates the shared
     * adapter list, and hides the category panel whenever the list scrolls.
     */
    private void initUI() {
        navBgImg = findViewById(R.id.back_img);
        titleTxt = findViewById(R.id.title_txt);
        titleTxt.setText(R.string.store_detail);

        storeCategoryLay = findViewById(R.id.store_category_lay);
        storeCategoryContainer = findViewById(R.id.store_category_cotainer);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.btn_store_customer).setOnClickListener(this);
        findViewById(R.id.btn_store_type).setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        // Pull-to-refresh is off, so paging happens only through onLoadMore; onRefresh would
        // reload page 1.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                loadStoreProducts(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // productListModel is null until the first page arrives, so a load-more before
                // that only ends the spinner. Example: current_page 2 of last_page 3 asks for page
                // 3, while 3 of 3 just completes.
                if (productListModel != null) {
                    if (productListModel.getPageModel().getCurrent_page() <
                            productListModel.getPageModel().getLast_page()) {
                        loadStoreProducts(productListModel.getPageModel().getCurrent_page() + 1);
                    } else {
                        // Posted with no delay, so loadMoreComplete runs after this listener
                        // callback has returned.
                        recyclerView.postDelayed(new Runnable() {
                            public void run() {
                                recyclerView.loadMoreComplete();
                            }
                        }, 0);
                    }
                } else {
                    recyclerView.postDelayed(new Runnable() {
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });

        bestProducts = new ArrayList<>();
        adapterData = new ArrayList<>();
        adapter = new MainStoreAdapter(this,
                adapterData,
                this,
                this,
                this);
        recyclerView.setAdapter(adapter);
        // Any scroll of the list closes the category panel.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                storeCategoryLay.setVisibility(View.GONE);
            }
        });
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
    }

    private void loadStoreDetail() {
        // Without a store id the page stays empty and the best-items and product requests never
        // start.
        if (storeId == 0) return;
        loader.getStoreDetail(storeId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // Seeds index 0 with the store and index 1 with rows built from the
                    // still-empty best list. loadStoreBests later relies on those two slots
                    // already existing.
                    store = StoreDetailModel.parseJSON(object.optJSONObject("store"));
                    adapterData.add(store);
                    adapterData.add(configureData(bestProducts));
                    adapter.notifyDataSetChanged();

                    // Both follow-up requests start only after the store has parsed, so store is
                    // non-null whenever their results rebuild the list.
                    loadStoreBests();
                    loadStoreProducts(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.d("error=" + error);
            }
        });
    }

    /**
     * Replaces the best-products slot at index 1 in place. The remove/add pair needs adapterData
     * to hold at least two entries, which loadStoreDetail ensures before calling this.
     */
    private void loadStoreBests() {
        loader.getBestItems(storeId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    List<ProductModel> items = ProductModel.parseArray(object.getJSONArray("items"));

                    bestProducts.clear();
                    bestProducts.addAll(items);
                    adapterData.remove(1);
                    adapterData.add(1, configureData(bestProducts));
                    // The notified position is one past the list index, the same offset the
                    // favourite handlers use for index 0.
                    adapter.notifyItemChanged(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * On failure only a later page ends the load-more spinner, because a page-1 request is not
     * tied to a visible loading state.
     */
    private void loadStoreProducts(final int page) {
        if (storeId == 0) return;
        loader.getStoreProducts(storeId, page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    productListModel = ProductListModel.parseJSON(object);
                    fetchSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.d("error=" + error);
                if (page != 1) {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * On success marks the store liked and puts the same object back at index 0, so the header row
     * rebinds and shows the new state. A failure only shows a toast.
     */
    private void addFavStore() {
        loader.addFavStore(storeId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                store.setLiked(true);
                adapterData.remove(0);
                adapterData.add(0, store);
                adapter.notifyItemChanged(1);
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirror of addFavStore: clears the liked flag and rebinds the header row on success.
     */
    private void deleteFavStore() {
        loader.deleteFavStore(storeId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                store.setLiked(false);
                adapterData.remove(0);
                adapterData.add(0, store);
                adapter.notifyItemChanged(1);
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Merges the new page into allProducts, then rebuilds the whole adapter list so the active
     * filter and category apply to old and new items alike.
     */
    private void fetchSuccess() {
        // Page 1 ends the refresh state and resets allProducts; later pages end the load-more
        // state and keep earlier results.
        if (productListModel.getPageModel().getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            if (allProducts == null) {
                allProducts = new ArrayList<>();
            } else {
                allProducts.clear();
            }
        } else {
            recyclerView.loadMoreComplete();
        }
        allProducts.addAll(productListModel.getProducts());
        // A full rebuild rather than an append, so the store and best rows are re-placed at
        // indexes 0 and 1 each time.
        adapterData.clear();
        adapterData.add(store);
        adapterData.add(configureData(bestProducts));
        adapterData.addAll(configureData(allProducts));
        adapter.notifyDataSetChanged();
        // After a first-page load the list is moved back to the top. The move is posted so it runs
        // after the data-set change has been handed to the adapter.
        if (productListModel.getPageModel().getCurrent_page() == 1) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                }
            }, 0);
        }
    }

    /**
     * Filters rawData first by the property flag that currentFilter selects, then by
     * selectedCategory. It then groups the survivors into rows of at most two. Example: five
     * matching products give rows [p0,p1], [p2,p3] and [p4]. An empty input yields an empty list.
     */
    private List<Object> configureData(List<ProductModel> rawData) {
        List<ProductModel> productData = new ArrayList<>();
        if (currentFilter == 1) {
            for (int i = 0; i < rawData.size(); i++) {
                if (rawData.get(i).isPropertyAll()) {
                    if (selectedCategory.isEmpty()) productData.add(rawData.get(i));
                    else if (selectedCategory.equals(rawData.get(i).getCategory_name())) {
                        productData.add(rawData.get(i));
                    }
                }
            }
        } else if (currentFilter == 3) {
            for (int i = 0; i < rawData.size(); i++) {
                if (rawData.get(i).isPropertyRecent()) {
                    if (selectedCategory.isEmpty()) productData.add(rawData.get(i));
                    else if (selectedCategory.equals(rawData.get(i).getCategory_name())) {
                        productData.add(rawData.get(i));
                    }
                }
            }
        } else if (currentFilter == 4) {
            for (int i = 0; i < rawData.size(); i++) {
                if (rawData.get(i).isPropertyActive()) {
                    if (selectedCategory.isEmpty()) productData.add(rawData.get(i));
                    else if (selectedCategory.equals(rawData.get(i).getCategory_name())) {
                        productData.add(rawData.get(i));
                    }
                }
            }
        } else {
            // Unfiltered branch: only the category check applies here.
            for (int i = 0; i < rawData.size(); i++) {
                if (selectedCategory.isEmpty()) productData.add(rawData.get(i));
                else if (selectedCategory.equals(rawData.get(i).getCategory_name())) {
                    productData.add(rawData.get(i));
                }
            }
        }

        List<Object> data = new ArrayList<>();
        for (int i = 0; i < productData.size(); i += 2) {
            List<ProductModel> row = new ArrayList<>();
            // Each product placed in a row also registers its category, so the chip panel reflects
            // only products that pass the current filter.
            addCategory(productData.get(i).getCategory_name());
            row.add(productData.get(i));
            if ((i + 1) < productData.size()) {
                row.add(productData.get(i + 1));
                addCategory(productData.get(i + 1).getCategory_name());
            }
            data.add(row);
        }
        return data;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.btn_store_customer:
                if (SharedPrefs.isLoggedIn(this)) {
                    // Returns before the panel is hidden, so tapping this button while the store
                    // is still loading leaves the panel as it was.
                    if (store == null) return;
                    List<StoreDetailModel> activeStores = SharedPrefs.getMyProfile(getApplicationContext()).getStores();
                    // Compares only the first store in the logged-in user's profile. If it is this
                    // store, a toast appears instead of a chat.
                    if (activeStores.size() > 0 && activeStores.get(0).getStoreId() == storeId)
                        Toast.makeText(this, "你的商品", Toast.LENGTH_SHORT).show();
                    else {
                        List<Long> userIds = new ArrayList<>();
                        userIds.add(store.getUser().getId());
                        SocialLoader socialLoader = new SocialLoader(this);
                        socialLoader.createChat(userIds, new ResponseCallBack() {
                            @Override
                            public void onSuccess(JSONObject object) {
                                // The chat screen is opened with the room id from the createChat
                                // response and an empty initial message.
                                long roomId = object.optJSONObject("room").optLong("id");
                                Intent intent = new Intent(MainStoreDetailActivity.this, ChatActivity.class);
                                intent.putExtra("room_id", roomId);
                                intent.putExtra("INITAL_MSG", "");
                                startActivity(intent);
                            }

                            @Override
                            public void onFailure(String error) {
                                Logger.e("error=" + error);
                                Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else Toast.makeText(this, R.string.first_login_please, Toast.LENGTH_SHORT).show();
                // Runs after both the logged-in and logged-out branches.
                storeCategoryLay.setVisibility(View.GONE);
                break;

            case R.id.btn_store_type:
                // Toggles between VISIBLE and GONE; any other visibility state counts as hidden
                // and becomes VISIBLE.
                if (storeCategoryLay.getVisibility() == View.VISIBLE) {
                    storeCategoryLay.setVisibility(View.GONE);
                } else storeCategoryLay.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClickFav() {
        if (SharedPrefs.isLoggedIn(this)) {
            if (store.isLiked()) {
                deleteFavStore();
            } else {
                UserProfileModel userProfile = SharedPrefs.getMyProfile(this);
                if (userProfile.isHasStore() && storeId == userProfile.getStores().get(0).getStoreId())
                    Toast.makeText(this, R.string.your_store, Toast.LENGTH_LONG).show();
                else addFavStore();
            }
        } else {
            Toast.makeText(this, R.string.first_login_please, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClickShare() {
        // Hands the store's share link to the system share sheet as plain text.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, StringUtil.getShareStoreLink(storeId));
        sendIntent.setType("text/plain");
        startActivityWithoutAnim(sendIntent);
    }

    @Override
    public void onClickAddress() {
        Intent intent = new Intent(this, MapViewActivity.class);
        // The map screen opens even when the store has not loaded, just without coordinates, name
        // or store extras.
        if (store != null) {
            Logger.d("store_lat=" + store.getLatitude() + "\nstore_lon=" + store.getLongitude());
            intent.putExtra("LATITUDE", store.getLatitude());
            intent.putExtra("LONGITUDE", store.getLongitude());
            intent.putExtra("NAME", store.getStoreName());
            intent.putExtra("STORE", store);
        }
        startActivity(intent);
    }

    @Override
    public void onClickAvatar() {
        Intent intent = new Intent(this, ImageFullScreenActivity.class);
        intent.putExtra("IMAGE_URL", store.getStoreImage());
        startActivityWithoutAnim(intent);
    }

    @Override
    public void onClickProduct(long productId) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("product_id", productId);
        intent.putExtra("position", 0);
        startActivity(intent);
    }

    @Override
    public void onClickItem(long productId) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("product_id", productId);
        intent.putExtra("position", 0);
        startActivity(intent);
    }

    @Override
    public void onClickFilter(int filter) {
        // filter 5 opens the store activity dialog instead of filtering directly
        if (filter == 5) {
            // Each dialog choice is matched by its label text, so the labels here and in the
            // comparisons below must stay identical.
            final CharSequence[] items = {"关注动态", "最新动态"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("店铺动态");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (items[which].equals("关注动态")) {
                        filterDev();
                    } else if (items[which].equals("最新动态")) {
                        filterLatest();
                    }
                }
            });
            builder.show();
            return;
        }
        // Choosing the filter already in use does nothing. Otherwise the new code is stored and
        // the whole list is rebuilt from the best products and the loaded products.
        if (currentFilter == filter) return;
        currentFilter = filter;
        adapterData.clear();
        adapterData.add(store);
        adapterData.add(configureData(bestProducts));
        adapterData.addAll(configureData(allProducts));
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the list with the current filter and category unchanged; currentFilter keeps its
     * previous value.
     */
    private void filterDev() {
        adapterData.clear();
        adapterData.add(store);
        adapterData.add(configureData(bestProducts));
        adapterData.addAll(configureData(allProducts));
        adapter.notifyDataSetChanged();
    }


    /**
     * Same rebuild as filterDev; neither changes currentFilter or selectedCategory.
     */
    private void filterLatest() {
        adapterData.clear();
        adapterData.add(store);
        adapterData.add(configureData(bestProducts));
        adapterData.addAll(configureData(allProducts));
        adapter.notifyDataSetChanged();
    }

    /**
     * Records a new category name, then re-inflates every chip. It runs once per product during
     * each configureData call.
     */
    private void addCategory(String categoryName) {
        // Names already present are skipped, and once six are held no more are added, even if
        // later products bring new categories.
        if (categoryNames.indexOf(categoryName) == -1 && categoryNames.size() < 6) {
            categoryNames.add(categoryName);
        }

        // Clearing first keeps the panel at exactly one chip per stored name after each call.
        storeCategoryContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < categoryNames.size(); i++) {
            final View view = inflater.inflate(R.layout.item_store_filter_txt,
                    null,
                    false);
            TextView textView = (TextView) view;
            textView.setText(categoryNames.get(i));

            // Copied into a final local so the click handler reads the name this chip was built
            // for.
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    storeCategoryLay.setVisibility(View.GONE);
                    // Tapping a chip closes the panel, makes its name the active category and
                    // rebuilds the whole list with that category applied.
                    selectedCategory = categoryNames.get(index);
                    adapterData.clear();
                    adapterData.add(store);
                    adapterData.add(configureData(bestProducts));
                    adapterData.addAll(configureData(allProducts));
                    adapter.notifyDataSetChanged();
                }
            });
            storeCategoryContainer.addView(view);
        }
    }
}
