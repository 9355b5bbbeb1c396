/*
 * Builds the shop's home screen as one pull-to-refresh, load-more list. Its first five slots hold
 * a banner-and-category block, notifications, recommended products, direct products and live
 * videos, and product rows of two follow them. Loading starts in onViewCreated with loadBanner,
 * whose success fires the category, ad, recommendation and first-page product requests; each
 * response replaces its own slot in adapterData and notifies the adapter. fetchSuccess rebuilds
 * the list on page 1 and appends rows for later pages, and the load-more listener keeps paging
 * until the last page. Taps on the header, banners, menus and products open other screens, and
 * EventBus events reload products, patch a changed product or reapply the theme.
 */
package com.obvalor.shop.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseFragment;
import com.obvalor.shop.R;
import com.obvalor.shop.account.BuyOrderList2Activity;
import com.obvalor.shop.account.WebViewActivity;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.account.model.DegreeModel;
import com.obvalor.shop.events.EBChangedProduct;
import com.obvalor.shop.events.EBChangedTheme;
import com.obvalor.shop.events.EBClosedScreen;
import com.obvalor.shop.events.EBSuccessRegister;
import com.obvalor.shop.guide.StoreDetailActivity;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.HomeClickListener;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.adapter.HomeAdapter;
import com.obvalor.shop.home.holder.ProductViewHolder;
import com.obvalor.shop.home.holder.RecommendProductsHolder;
import com.obvalor.shop.home.holder.RecommendStoresHolder;
import com.obvalor.shop.home.loader.HomeLoader;
import com.obvalor.shop.home.model.BannerAndMenuModel;
import com.obvalor.shop.home.model.BannerModel;
import com.obvalor.shop.home.model.CategoryModel;
import com.obvalor.shop.home.model.NotificationListModel;
import com.obvalor.shop.home.model.ProductListModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.location.MapViewActivity;
import com.obvalor.shop.location.ProvinceListActivity;
import com.obvalor.shop.main.MainActivity;
import com.obvalor.shop.search.SearchActivity;
import com.obvalor.shop.social.ChatListActivity;
import com.obvalor.shop.social.model.LiveVideoModel;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;
import com.obvalor.shop.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own header views and for every holder callback the adapter
 * raises, so all navigation out of the home list starts here.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
        HomeClickListener,
        ProductViewHolder.ClickListener,
        RecommendStoresHolder.RecommendStoreListener,
        RecommendProductsHolder.RecommendProductListener{


    /**
     * Backing list for homeAdapter. Indices 0 to 4 are fixed section slots in the order set in
     * initUI and fetchSuccess, and each later entry is a list of one or two ProductModel objects
     * forming one row.
     */
    protected List<Object> adapterData;
    protected HomeAdapter homeAdapter;

    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    protected ImageView navBgImg;

    /**
     * Static, so it outlives this fragment. initUI resets it to an empty list, which makes the
     * first loadBanner after each view creation request categories, while pull-to-refresh reuses
     * the ones already loaded.
     */
    public static List<CategoryModel> categories;

    private HomeLoader loader;
    private List<BannerModel> banners;
    private BannerAndMenuModel banner_menus;
    private NotificationListModel ads;

    //recommended, direct and all listed products
    private List<ProductModel> recmProducts;
    private List<ProductModel> directProducts;
    /**
     * Flat copy of every product fetched since the last page-1 load; it is cleared on page 1 and
     * appended for each page.
     */
    private List<ProductModel> allProducts;

    protected TextView cartBadgeTxt, chatBadgeTxt;

    /**
     * Sent as the "from" extra when the province list is opened.
     */
    public static final String HOME = "HOME";
    private String cityName = "";

    /**
     * Latest parsed product page. Its page model drives onLoadMore, and it stays null until the
     * first product response parses.
     */
    private ProductListModel productListModel;

    private ProfileLoader profileLoader;
    private List<DegreeModel> degrees;
    private List<LiveVideoModel> liveVideos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d("onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Registered before any load so events posted while loading reach this fragment; the
        // matching unregister is in onDestroy.
        EventBusUtil.register(this);
        initUI(view);
        // loadBanner uses loader, so both loaders are built before it runs.
        loader = new HomeLoader(getContext());
        profileLoader = new ProfileLoader(getContext());
        loadBanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
        // homeAdapter is created in initUI, so it is still null if the view was never created.
        if(homeAdapter != null){
            homeAdapter.stopTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter's timer runs only while the fragment is resumed: it is stopped here and in
        // onDestroy, and restarted in onResume.
        if(homeAdapter != null){
            homeAdapter.stopTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(homeAdapter != null){
            homeAdapter.startTimer();
        }
    }

    private void initUI(View view) {
        // Section objects are created empty first so the adapter has all five slots to bind before
        // any response arrives.
        adapterData = new ArrayList<>();

        banners = new ArrayList<>();
        banner_menus = new BannerAndMenuModel();
        ads = new NotificationListModel();
        categories = new ArrayList<>();
        recmProducts = new ArrayList<>();
        directProducts = new ArrayList<>();
        allProducts = new ArrayList<>();

        liveVideos = new ArrayList<>();

        // The slot order here must match the indices used by the load callbacks (0 banner, 1 ads,
        // 2 recommended, 3 direct, 4 live) and the rebuild in fetchSuccess.
        adapterData.add(banner_menus);
        adapterData.add(ads);
        adapterData.add(recmProducts);
        adapterData.add(directProducts);
        adapterData.add(liveVideos);

        recyclerView = (XRecyclerView) view.findViewById(R.id.home_recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setRefreshHeader(new ArrowRefreshHeader(getContext()));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                // A pull re-runs the whole load chain; categories are kept because the static list
                // is already filled by then.
                loadBanner();
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");

                // No page has loaded yet, so there is nothing to page from. The spinner is ended
                // through postDelayed so that loadMoreComplete runs after this listener call
                // returns.
                if (productListModel == null) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                    return;
                }

                // Paging continues while the current page is below the last. With current 2 and
                // last 3, page 3 is requested; with current 3 and last 3, the spinner is just
                // closed.
                if (productListModel.getPageModel().getCurrent_page() < productListModel.getPageModel().getLast_page()) {
                    loadProducts(productListModel.getPageModel().getCurrent_page() + 1);
                } else {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }

            }
        });

        // The fragment is passed twice, as the holder click listener and as the home click
        // listener.
        homeAdapter = new HomeAdapter(this, adapterData, this);
        recyclerView.setAdapter(homeAdapter);

        chatBadgeTxt = (TextView) view.findViewById(R.id.chat_badge_txt);
        cartBadgeTxt = (TextView) view.findViewById(R.id.cart_badge_txt);
        view.findViewById(R.id.home_search_lay).setOnClickListener(this);
        view.findViewById(R.id.home_qr_img).setOnClickListener(this);
        view.findViewById(R.id.home_chat_lay).setOnClickListener(this);
        view.findViewById(R.id.home_cart_lay).setOnClickListener(this);
        view.findViewById(R.id.search_edit).setOnClickListener(this);
        // Not focusable, so a tap goes to onClick and opens SearchActivity instead of starting
        // text input here.
        view.findViewById(R.id.search_edit).setFocusable(false);
        navBgImg = (ImageView) view.findViewById(R.id.bg_img);

        // Applies the current theme to the header background; an EBChangedTheme event calls this
        // again later.
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(getContext(), navBgImg, ThemeUtils.TYPE.IMAGE);
    }

    private void loadBanner() {
        loader.getBanner(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Every callback that edits adapterData locks on the fragment, so the per-section
                // edits and the rebuild in fetchSuccess do not interleave.
                synchronized (HomeFragment.this) {
                    try {
                        banners = BannerModel.parseArray(response);
                        // Empty categories mean this is the first load after initUI, and
                        // loadCategory then builds banner_menus from these banners once categories
                        // arrive. Otherwise the block is rebuilt here at once.
                        if (categories.size() == 0) {
                            loadCategory();
                        } else {
                            banner_menus = new BannerAndMenuModel(banners, categories);
                            // Replacing slot 0 in place keeps the indices of the other slots
                            // unchanged. The notified position is the slot index plus one, as in
                            // every notify here, because XRecyclerView's refresh header takes
                            // adapter position 0.
                            adapterData.remove(0);
                            adapterData.add(0, banner_menus);
                            homeAdapter.isRefreshBanner = true;
                            homeAdapter.notifyItemChanged(1);
                        }

                        // The other sections load only after banners succeed. They are fired
                        // without waiting for each other, so their responses can arrive in any
                        // order.
                        loadAds();

                        loadRecommends();

                        loadProducts(1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(String strRes) {
                Logger.d("error=" + strRes);
                // On banner failure nothing else is requested, so only the refresh spinner is
                // ended.
                recyclerView.refreshComplete();
            }
        });
    }

    private void loadCategory() {
        loader.getCategory(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                synchronized (HomeFragment.this) {
                    try {
                        // Reassigns the static list, so later loadBanner calls find it filled and
                        // skip this request.
                        categories = CategoryModel.parseArray(response);
                        //update UI
                        banner_menus = new BannerAndMenuModel(banners, categories);
                        adapterData.remove(0);
                        adapterData.add(0, banner_menus);
                        homeAdapter.isRefreshBanner = true;
                        Logger.e("home__insert_banner---------------");
                        homeAdapter.notifyItemChanged(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String strRes) {
                // On failure slot 0 keeps the banner block it already had.
                Logger.d("error=" + strRes);
            }
        });
    }

    private void loadAds(){
        loader.getAds(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                synchronized (HomeFragment.this){
                    // optJSONArray does not throw when the key is missing, so this callback needs
                    // no JSON catch.
                    ads = NotificationListModel.parseArray(object.optJSONArray("notifications"));
                    // Slot 1 must be swapped for the new object because ads is reassigned rather
                    // than refilled.
                    adapterData.remove(1);
                    adapterData.add(1, ads);
                    // Each section flag is set before its change notification, so it is in place
                    // when the adapter rebinds that item.
                    homeAdapter.isRefreshAd = true;
                    Logger.e("home__insert_ad--------------");
                    homeAdapter.notifyItemChanged(2);
                }
            }

            @Override
            public void onFailure(String strRes) {
                Logger.d("error=" + strRes);
            }
        });
    }

    private void loadRecmStores() {
        loader.getRecmStores(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                synchronized (HomeFragment.this) {
                    try {
                        Logger.d("array-recm_store----");
                        Logger.d(response.getJSONArray("recommends"));
                        StoreDetailModel.parseRecmArray(response.getJSONArray("recommends"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String strRes) {
                Logger.d("error=" + strRes);
            }
        });
    }

    private void loadRecmProducts() {
        loader.getRecmProducts(new ResponseCallBack() {

            @Override
            public void onSuccess(JSONObject response) {
                synchronized (HomeFragment.this) {
                    try {
                        ProductModel.parseRecmArray(response.getJSONArray("recommends"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String strRes) {
                Logger.d("error=" + strRes);
            }
        });
    }

    private void loadRecommends(){
        loader.getRecommends(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                synchronized (HomeFragment.this){
                    try {
                        // Videos are optional: without a videos array the live slot keeps its
                        // current content.
                        if(object.optJSONArray("videos") !=null){
                            Logger.d("non_null----------");
                            final List<LiveVideoModel> videos = LiveVideoModel.parseArray(object.getJSONArray("videos"));
                            liveVideos.clear();
                            liveVideos.addAll(videos);
                            adapterData.remove(4);
                            adapterData.add(4, liveVideos);
                            homeAdapter.isRefreshLive = true;
                            homeAdapter.notifyItemChanged(5);
                        }

                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                    // Each section is parsed in its own try block. A missing or bad items or
                    // directs array leaves only that slot unchanged, and the other sections still
                    // update.
                    try {
                        final List<ProductModel> recmProductList = ProductModel.parseRecmArray(object.getJSONArray("items"));

                        // The same list object is cleared and refilled, so fetchSuccess, which
                        // re-adds these references, shows the current data.
                        recmProducts.clear();
                        recmProducts.addAll(recmProductList);
                        adapterData.remove(2);
                        adapterData.add(2, recmProducts);
                        homeAdapter.isRefreshRecmProduct = true;
                        homeAdapter.notifyItemChanged(3);
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                    try {
                        final List<ProductModel> directProductList = ProductModel.parseRecmArray(object.getJSONArray("directs"));

                        directProducts.clear();
                        directProducts.addAll(directProductList);
                        adapterData.remove(3);
                        adapterData.add(3, directProducts);
                        homeAdapter.isRefreshDirectProduct = true;
                        homeAdapter.notifyItemChanged(4);
                    } catch (JSONException e){
                        Logger.e("direct_product_parse_error------------");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.d("error=" + error);
            }
        });
    }

    private void loadProducts(int page) {
        loader.getProducts(cityName, page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                    try {
                        // fetchSuccess decides from the parsed page number whether to rebuild the
                        // list or append to it.
                        productListModel = ProductListModel.parseJSON(response);
                        fetchSuccess();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // EBClosedScreen.WELCOME is posted after every product response, success or
                    // failure, so subscribers get it once the first page attempt finishes.
                    EventBus.getDefault().post(EBClosedScreen.WELCOME);

            }

            @Override
            public void onFailure(String strRes) {
                Logger.d("error=" + strRes);
                // Both spinners are ended because this request serves both pull-to-refresh (page
                // 1) and load-more.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                EventBus.getDefault().post(EBClosedScreen.WELCOME);
            }
        });
    }

    private void loadCityProducts(String city, int page) {
        loader.getCityProducts(city, page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    productListModel = ProductListModel.parseJSON(response);
                    fetchSuccess();
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(String strRes) {
                Logger.d("error=" + strRes);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    private void getDegrees(){
        profileLoader.getDegrees(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                degrees = DegreeModel.parseArray(object.optJSONArray("degrees"));
                SharedPrefs.setDegrees(getContext(), degrees);
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    // groups products into rows of two
    private List<Object> getRecmData(List<ProductModel> productModelList) {
        List<Object> data = new ArrayList<>();
        // Steps by two and adds the next product only if it exists. Five products give rows
        // [p0,p1], [p2,p3] and [p4]; an empty list gives no rows.
        for (int i = 0; i < productModelList.size(); i+=2) {
            List<Object> recmProductList = new ArrayList<>();
            recmProductList.add(productModelList.get(i));
            int position = i + 1;
            if (position < productModelList.size()) {
                recmProductList.add(productModelList.get(position));
            }
            data.add(recmProductList);
        }

        return data;
    }

    private void fetchSuccess() {
        synchronized (this) {
            // Page 1 resets adapterData to the five section slots and clears allProducts before
            // appending, so a refresh or a login event does not duplicate rows; later pages only
            // append. For example, a first page of five products leaves 5 slots plus 3 rows, 8
            // entries.
            if (productListModel.getPageModel().getCurrent_page() == 1) {
                recyclerView.refreshComplete();
                adapterData.clear();
                allProducts.clear();
                adapterData.add(banner_menus);
                adapterData.add(ads);
                adapterData.add(recmProducts);
                adapterData.add(directProducts);
                adapterData.add(liveVideos);
            }else {
                recyclerView.loadMoreComplete();
            }
            allProducts.addAll(productListModel.getProducts());
            adapterData.addAll(getRecmData(productListModel.getProducts()));
            // A full notify is used because page 1 can shrink the list and later pages add a
            // varying number of rows.
            homeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_search_lay:
            case R.id.search_edit:
                Intent intent = new Intent(getContext(), SearchActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.home_location_lay:
                Intent intent1 = new Intent(getContext(), ProvinceListActivity.class);
                intent1.putExtra("from", HOME);
                getActivity().startActivity(intent1);
                break;
            case R.id.home_qr_img:
                Intent intent2 = new Intent(getActivity(), QRScanActivity.class);
                ((MainActivity) getActivity()).startActivityWithoutAnim(intent2);
                break;
            case R.id.home_chat_lay:
                // Chat and cart need a logged-in user; otherwise only a toast is shown.
                if(SharedPrefs.isLoggedIn(getContext())){
                    Intent intent3 = new Intent(getContext(), ChatListActivity.class);
                    getActivity().startActivity(intent3);
                } else {
                    Toast.makeText(getContext(), R.string.first_login_please, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.home_cart_lay:
                if(SharedPrefs.isLoggedIn(getContext())){
                    Intent intent4 = new Intent(getContext(), BuyOrderList2Activity.class);
                    intent4.putExtra("TAP", 1);
                    startActivity(intent4);
                } else {
                    Toast.makeText(getContext(), R.string.first_login_please, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBannerClick(int position) {
        Logger.d("onBannerClick-" + position);
        // position indexes the banners inside banner_menus, not adapterData.
        BannerModel bannerModel = banner_menus.getBanners().get(position);

        // Links that are null, the literal text "null" or empty are ignored, so such a banner does
        // nothing on tap.
        if(bannerModel.getLink() != null && !bannerModel.getLink().equals("null") && !bannerModel.getLink().isEmpty()){
            String url = bannerModel.getLink();
            // StringUtil.getType picks the target. A web URL opens WebViewActivity, a store or
            // product link opens its detail screen with the id from StringUtil.getIdFromUrl, and
            // any other type does nothing.
            StringUtil.URL_TYPE type = StringUtil.getType(url);
            if(type.equals(StringUtil.URL_TYPE.URL)){
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("URL", url);
                if(getActivity() != null){
                    getActivity().startActivity(intent);
                }
            } else if(type.equals(StringUtil.URL_TYPE.STORE)){
                Intent intent = new Intent(getContext(), StoreDetailActivity.class);
                intent.putExtra("store_id", StringUtil.getIdFromUrl(url));
                if(getActivity() != null){
                    getActivity().startActivity(intent);
                }
            } else if(type.equals(StringUtil.URL_TYPE.PRODUCT)){
                Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                intent.putExtra("product_id", StringUtil.getIdFromUrl(url));
                intent.putExtra("position", position);

                if(getActivity() != null){
                    getActivity().startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onStoreClick(long storeId) {
        Logger.d("onStoreClick");
        Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
        intent.putExtra("store_id", storeId);
        getActivity().startActivity(intent);
    }

    @Override
    public void onLocationClick(int position) {
        Logger.d("onLocationClick");

        // position is used directly as an index into adapterData.
        ProductModel product = (ProductModel) adapterData.get(position);

        Intent intent = new Intent(getContext(), MapViewActivity.class);
        // Map extras are added only when the product has a store; otherwise MapViewActivity starts
        // without them.
        if (product.getStore() != null) {
            Logger.d("store_lat=" + product.getStore().getLatitude() + "\nstore_lon=" + product.getStore().getLongitude());
            intent.putExtra("LATITUDE", product.getStore().getLatitude());
            intent.putExtra("LONGITUDE", product.getStore().getLongitude());
            intent.putExtra("NAME", product.getStore().getStoreName());
            intent.putExtra("STORE_ID", product.getStore().getStoreId());
            intent.putExtra("STORE", product.getStore());
        }
        getActivity().startActivity(intent);
    }

    @Override
    public void onImageClick(String url) {
        Logger.d("onProductClick");
    }

    @Override
    public void onDetailClick(int position) {
        ProductModel model = (ProductModel) adapterData.get(position);
        Logger.d("onDetailClick--id=" + model.getId() + "\nposition=" + position);
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtra("product_id", model.getId());
        // The adapterData index goes to the detail screen with the id. It is the same index space
        // onEvent(EBChangedProduct) uses to find the row.
        intent.putExtra("position", position);
        getActivity().startActivity(intent);
    }

    @Override
    public void onClassMenuClick(int position) {
        // position indexes the categories inside banner_menus. It is passed as cur_page together
        // with that category's id.
        Logger.d("onMenuClick-" + position + "\nid=" + banner_menus.getCats().get(position).getId());
        Intent intent = new Intent(getActivity(), ProductClassActivity.class);
        intent.putExtra("cur_page", position);
        intent.putExtra("cat_id", banner_menus.getCats().get(position).getId());
        getActivity().startActivity(intent);
    }

    @Override
    public void onClickRecmProduct(long recm_product_id) {
        Logger.d("recm_product=" + recm_product_id);
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtra("product_id", recm_product_id);
        // Recommended products are opened with position 0 rather than an adapterData index.
        intent.putExtra("position", 0);
        getActivity().startActivity(intent);
    }

    @Override
    public void onClickRecmStore(long recm_store_id) {
        Logger.d("recm_store=" + recm_store_id);
        Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
        intent.putExtra("store_id", recm_store_id);
        getActivity().startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(EBSuccessRegister registerEvent){
        // Logout, login and register all reload page 1, which rebuilds the list through
        // fetchSuccess; other values are ignored.
        if(registerEvent.equals(EBSuccessRegister.LOGOUT)){
            loadProducts(1);
        } else if(registerEvent.equals(EBSuccessRegister.LOGIN)) {
            loadProducts(1);
        }  else if(registerEvent.equals(EBSuccessRegister.REGISTER)) {
            loadProducts(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBChangedProduct changedProduct) {
        int position = changedProduct.getPosition();
        ProductModel product = changedProduct.getProduct();

        Logger.d("position=" + position
                + "\nname=" + product.getName());

        // The list is updated only when the row at this position holds a ProductModel with the
        // same id. Otherwise the event is ignored.
        if (position < 0 || position >= adapterData.size()) return;
        // Only row entries are searched, so an index that points at a section slot is ignored. For
        // example, position 6 is the second product row, and its adapter item is notified at 7.
        if(adapterData.get(position) instanceof List){
            List<Object> row = (List<Object>) adapterData.get(position);
            for (int i = 0; i < row.size(); i++) {
                if (!(row.get(i) instanceof ProductModel)) {
                    continue;
                }
                ProductModel model = (ProductModel) row.get(i);

                Logger.d("position=" + "name=" + model.getName());

                if(product.getId() == model.getId()){
                    // Every matching element in the row is replaced, and each match sends its own
                    // notification.
                    row.set(i, product);
                    homeAdapter.notifyItemChanged(position + 1);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBChangedTheme event) {
        // Reapplies the theme colors to the header image whenever the theme changes.
        setTheme();
    }
}
