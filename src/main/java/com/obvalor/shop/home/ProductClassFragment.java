/*
 * Shows a category tab strip above a paged, pull-to-refresh product list, fetching the category
 * list itself rather than reading a static one. onViewCreated registers for events, builds the
 * views and calls loadCategory. On success, loadCategory stores the categories, selects the first
 * one, requests page 1 through loadProducts and builds the tabs. Paging works through
 * productListModel, and catId lets a stale reply be dropped: loadProducts parses each reply and
 * fetchSuccess either replaces or appends rows. Row clicks open store, map or detail screens, and
 * EventBus events either swap in an updated product or reapply theme colors.
 */
package com.obvalor.shop.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.events.EBChangedProduct;
import com.obvalor.shop.events.EBChangedTheme;
import com.obvalor.shop.guide.MainStoreDetailActivity;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.adapter.ProductClassAdapter;
import com.obvalor.shop.home.holder.ProductViewHolder;
import com.obvalor.shop.home.loader.HomeLoader;
import com.obvalor.shop.home.model.CategoryModel;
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

public class ProductClassFragment extends Fragment
        implements View.OnClickListener, ProductViewHolder.ClickListener, TabMenuView.TabClickListener {

    protected TextView titleTxt;
    protected TabMenuView classMenuTab;
    protected XRecyclerView recyclerView;
    protected ProductClassAdapter adapter;
    protected List<ProductModel> adapterData;
    protected SpinKitView spinner;
    /**
     * Null until loadCategory succeeds. selectedTab indexes into it, and tabs exist only once
     * initMenu has built them from this list.
     */
    protected List<CategoryModel> categories;
    protected ImageView navBgImg;

    private HomeLoader loader;
    private ProductListModel productListModel;
    private int mPage = 0;
    /**
     * Starting category id, used until loadCategory replaces it with the first category's id. A
     * pull-to-refresh before that point requests products for this value.
     */
    private long catId = 1;

    public ProductClassFragment() {

    }

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static ProductClassFragment newInstance() {
        ProductClassFragment fragment = new ProductClassFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_class, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here is paired with unregistration in onDestroy, so events arrive from view
        // creation until the fragment is destroyed.
        EventBusUtil.register(this);
        loader = new HomeLoader(getContext());
        adapterData = new ArrayList<>();
        initUI(view);
        spinner.setVisibility(View.VISIBLE);
        // Products are first requested from the success path of loadCategory, once a category id
        // is known.
        loadCategory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    private void initUI(View view) {
        titleTxt = (TextView) view.findViewById(R.id.title_txt);
        // Both header buttons are hidden, so this screen has no back or right action.
        view.findViewById(R.id.back_btn1).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        titleTxt.setText(R.string.product_class);
        // Tabs are not filled here; initMenu does that once categories have loaded.
        classMenuTab = (TabMenuView) view.findViewById(R.id.tav_view);
        recyclerView = (XRecyclerView) view.findViewById(R.id.class_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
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
                // The next page is requested only while current_page is below last_page; for
                // example, page 1 of 4 loads page 2. Before any reply, productListModel is null
                // and no request is made.
                if (productListModel != null && productListModel.getPageModel().getCurrent_page() < productListModel.getPageModel().getLast_page()) {
                    loadProducts(productListModel.getPageModel().getCurrent_page()+1);
                } else {
                    // Posting the completion, even with zero delay, runs it on a later pass of the
                    // main loop after this listener returns.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });
        adapter = new ProductClassAdapter(getContext(), adapterData, this);
        recyclerView.setAdapter(adapter);
        spinner = (SpinKitView) view.findViewById(R.id.loading_spinner);
        navBgImg = (ImageView) view.findViewById(R.id.back_img);
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(getContext(), navBgImg, ThemeUtils.TYPE.IMAGE);
        classMenuTab.setTheme();
    }

    /**
     * Builds one tab per category, in list order, and highlights index 0. This matches catId being
     * set to the first category in loadCategory.
     */
    private void initMenu() {
        List<String> nameList = new ArrayList<>();
        List<String> imageList = new ArrayList<>();
        for (int i=0; i<categories.size(); i++) {
            nameList.add(categories.get(i).getName());
            imageList.add(categories.get(i).getImage());
        }
        classMenuTab.setTabs(nameList, imageList);
        classMenuTab.init(this,0);
    }

    private void loadCategory() {
        loader.getCategory(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    categories = new ArrayList<>();
                    // If parsing throws, categories stays the new empty list, and no tabs are
                    // built and no products are requested.
                    categories.addAll(CategoryModel.parseArray(object));
                    // An empty category array leaves no category to load products for.
                    if (categories.isEmpty()) {
                        spinner.setVisibility(View.GONE);
                        return;
                    }
                    // catId is set before loadProducts so that page 1 is fetched for the first
                    // tab.
                    catId = categories.get(0).getId();
                    loadProducts(1);
                    // The product request above goes out even when the fragment is no longer
                    // attached; only building the tab strip is skipped then.
                    if (getActivity() != null)  initMenu();
                } catch (JSONException e) {
                    e.printStackTrace();
                    spinner.setVisibility(View.GONE);
                }
            }
            // On failure no tabs are built, no products are requested, and the spinner is
            // hidden.
            @Override
            public void onFailure(String message) {
                Logger.d("error="+message);
                spinner.setVisibility(View.GONE);
            }
        });
    }

    private void loadProducts(int page) {
        // The category is captured at request time so the callback can tell whether another tab
        // was selected while the request was in flight.
        final long requestCatId = catId;
        loader.getCatProducts(catId, page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // A reply for a category that is no longer selected is discarded, so it cannot
                // overwrite the newer category's list.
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
     * Page 1 (first load, refresh or tab change) clears the list, scrolls to the top and ends the
     * refresh indicator. Any other page is appended after the existing rows and ends the load-more
     * indicator; for example, page 3 adds its products after those of pages 1 and 2.
     */
    private void fetchSuccess() {
        if (productListModel.getPageModel().getCurrent_page()==1) {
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
        }
    }

    @Override
    public void onStoreClick(long storeId) {
        Logger.d("onStoreClick="+storeId);
        Intent intent = new Intent(getContext(), MainStoreDetailActivity.class);
        intent.putExtra("STORE_ID",storeId);
        getActivity().startActivity(intent);
    }

    @Override
    public void onLocationClick(int position) {
        Logger.d("onLocationClick=");
        // position indexes adapterData directly. With no store, the map screen still opens without
        // location or store extras.
        ProductModel model = adapterData.get(position);
        Intent intent = new Intent(getContext(), MapViewActivity.class);
        if (model.getStore() != null) {
            Logger.d("store_lat="+model.getStore().getLatitude()+"\nstore_lon="+model.getStore().getLongitude());
            intent.putExtra("LATITUDE", model.getStore().getLatitude());
            intent.putExtra("LONGITUDE", model.getStore().getLongitude());
            intent.putExtra("NAME", model.getStore().getStoreName());
            intent.putExtra("STORE_ID",model.getStore().getStoreId());
            intent.putExtra("STORE", model.getStore());
        }
        getActivity().startActivity(intent);
    }

    @Override
    public void onImageClick(String imageUrl) {
        Logger.d("onProductClick");
    }

    @Override
    public void onDetailClick(int position) {
        Logger.d("onDetailClick="+position);
        ProductModel model = adapterData.get(position);
        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
        // The list position is sent with the product id. onEvent later treats an event's position
        // as an index into this same list.
        intent.putExtra("product_id", model.getId());
        intent.putExtra("position", position);
        getActivity().startActivity(intent);
    }

    @Override
    public void selectedTab(int index) {
        Logger.d("tapped="+index);
        // index is applied to categories, which initMenu used in the same order to build the tabs.
        catId = categories.get(index).getId();
        spinner.setVisibility(View.VISIBLE);
        loadProducts(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBChangedProduct product) {
        int position = product.getPosition();
        ProductModel updatedProduct = product.getProduct();
        Logger.d("position="+position+"\nname="+updatedProduct.getName());
        // Positions outside the current list are ignored. The id check below also skips the swap
        // when the row at that index now holds another product, for example after a tab change or
        // refresh reloaded the list.
        if (position < 0 || position >= adapterData.size()) return;
        ProductModel model = adapterData.get(position);
        Logger.d("position="+"name="+model.getName());
        if (updatedProduct.getId() == model.getId()) {
            adapterData.remove(position);
            adapterData.add(position, updatedProduct);
            adapter.notifyItemChanged(position+1);
        }
    }

    /**
     * Reapplies theme colors to the header image and the tab strip whenever an EBChangedTheme
     * event is posted while the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBChangedTheme theme) {
        setTheme();
    }

}
