/*
 * Shows stores on a Baidu map and in a horizontal strip, and lists the products of one selected
 * store below them. After the view is built, categories are fetched and turned into menu tabs, and
 * that step starts the first store query. Each store reply redraws the markers, fills the strip
 * with up to five stores and loads page 1 of the first store's products; further product pages are
 * appended as the list scrolls. Tabs, the search box and the "more" button all go through
 * getAroundStores using the shared query fields and the nAll/nTotal counters. A separate location
 * flow asks for permission, takes one address-bearing fix, saves it to SharedPrefs, posts it on
 * EventBus and stops the client.
 */
package com.obvalor.shop.guide;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.DegreeModel;
import com.obvalor.shop.events.EBChangedLocation;
import com.obvalor.shop.events.EBChangedTheme;
import com.obvalor.shop.guide.adapter.AroundStoreAdapter;
import com.obvalor.shop.guide.adapter.AroundStoreProductAdapter;
import com.obvalor.shop.guide.holder.AroundStoreHolder;
import com.obvalor.shop.guide.loader.StoreLoader;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.home.loader.HomeLoader;
import com.obvalor.shop.home.model.CategoryModel;
import com.obvalor.shop.home.model.ProductListModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.location.ProvinceListActivity;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.LocationUtil;
import com.obvalor.shop.utils.PackageManagerUtil;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.views.TabMenuView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as click handler for its own buttons, tab listener for the category menu, text watcher for
 * the search box and receiver of EasyPermissions results, so each of those widgets calls straight
 * back into this fragment.
 */
public class GuideFragment extends Fragment implements View.OnClickListener, TabMenuView.TabClickListener,TextWatcher, EasyPermissions.PermissionCallbacks {

    /**
     * Passed under the "from" extra when ProvinceListActivity is opened from this screen.
     */
    public static final String GUIDE = "GUIDE";
    private static final int REQUEST_CODE_LOCATION = 1;

    //*************************
    private BaiduMap mBaiduMap;
    private MapView mapView;
    // UI相关
    protected TextView titleTxt;
    /**
     * Ends up FOLLOWING once initUI has run, and is passed to the map's location layer.
     */
    protected MyLocationConfiguration.LocationMode mCurrentMode;
    protected ImageView positionImg;
    protected ImageView zoomoutImg;
    protected ImageView zoominImg;
    protected ImageView toggleImg;
    protected ViewGroup mapLay;
    protected TabMenuView menuTab;

    //********************** recycler views
    protected ViewGroup listLay;
    protected RecyclerView storeRecyclerview;
    protected AroundStoreAdapter storeAdapter;
    protected XRecyclerView recyclerView;
    protected AroundStoreProductAdapter productAdapter;
    protected EditText searchEdit;

    /**
     * Holds the dialog built by openStoreDialog so its own buttons can cancel it.
     */
    private Dialog storeDialog;
    /**
     * One marker bitmap built in initUI and reused for every store marker.
     */
    private BitmapDescriptor markerIcon;
    //*************************
    private final int radius = 20000;
    private final String NO_SELECT = "请选择";
    /**
     * Zoom used when the map centers on the user's own location.
     */
    private float zoomLevel = 8;
    private float myZoom = 16;
    /**
     * Zoom applied when the map is first created, before any store bounds are known.
     */
    private float initZoom = 4;

    /**
     * Store queries are sent through loader; homeLoader fetches only the category list.
     */
    private StoreLoader loader;
    private HomeLoader homeLoader;
    /**
     * Categories in server order; tab index i (1..size) maps to categories.get(i - 1), because tab
     * 0 is the recommended tab.
     */
    private List<CategoryModel> categories;

    /**
     * Backing list shared with storeAdapter; it is cleared and refilled in place, so
     * notifyDataSetChanged must follow every change.
     */
    private List<StoreDetailModel> storeModels;
    public LocationClient mLocationClient;
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * Last location data given to the map, built from the coordinates in onUpdatedLocation.
     */
    protected MyLocationData locData;

    private Double lastX = 0.0;
    protected int mCurrentDirection = 0;
    /**
     * Stays 0.0 until a successful location arrives; code that centers on the user checks for
     * nonzero values first.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private float mCurrentAccracy;

    //********** query params
    private long categoryId = 0;
    private String storeSearchKey = "";

    /**
     * True while the map layout is shown; toggleScreen flips it.
     */
    private boolean showingMap = true;
    private boolean isAround = false;
    /**
     * Starts true so the first query made after the menu is built asks for recommended stores.
     */
    private boolean isRecommend = true;

    /**
     * Store whose products are listed; set by marker taps, strip taps and the first store of each
     * store result.
     */
    private long storeId = 0;
    private List<ProductModel> products;
    /**
     * Last parsed product page; onLoadMore reads its current and last page numbers to decide
     * whether another page exists.
     */
    private ProductListModel productListModel;
    /**
     * Index in the full store result where the next group of five starts; getAroundStores advances
     * it once per store placed in the strip.
     */
    private int nAll = 0;
    /**
     * Size of the last store result, used by the "more" button to wrap nAll back to 0.
     */
    private int nTotal = 0;
    /**
     * Counts how often tab 0 has been picked; only the first pick sets isRecommend.
     */
    private int nFirst = 0;

    public GuideFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_guide, container, false);
    }

    /**
     * Order matters: views and the shared lists are created in initUI before the loaders exist,
     * and both loaders exist before loadCategory and the location request send anything.
     * Registering on EventBus first lets location and theme events update this screen.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBusUtil.register(this);
        initUI(view);

        loader = new StoreLoader(getContext());
        homeLoader = new HomeLoader(getContext());

        loadCategory();
        requestCodeLocationPermissions();
    }

    //******************* init UI components *************/
    private void initUI(View view) {
        titleTxt = view.findViewById(R.id.title_txt);
        titleTxt.setText(R.string.nav_guide);

        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_pin);

        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // map view
        mapView = view.findViewById(R.id.bmapView);
        // remove zoom buttons
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        // setup baidu map ----------------
        mBaiduMap.setMyLocationEnabled(true);
        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        // FOLLOWING keeps the map centered on the user's location as it updates; passing null
        // keeps the SDK's default location icon.
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, null));

        MapStatus.Builder builder = new MapStatus.Builder();
        // An overlook of 0 keeps the map flat rather than tilted.
        builder.overlook(0);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        /*----------------------------------------------*/
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Each marker carries its StoreDetailModel under "store" in its extra bundle, put
                // there by fetchStoreSuccess.
                StoreDetailModel storeDetailModel = marker.getExtraInfo().getParcelable("store");

                if (storeDetailModel != null) {
                    storeId = storeDetailModel.getStoreId();
                    getStoreProducts(1);
                }
                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });

        /*----------------------------------------------*/
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(initZoom);
        mBaiduMap.animateMapStatus(update);

        positionImg = view.findViewById(R.id.map_position_img);
        positionImg.setOnClickListener(this);
        zoominImg = view.findViewById(R.id.map_zoomin_img);
        zoominImg.setOnClickListener(this);
        zoomoutImg = view.findViewById(R.id.map_zoomout_img);
        zoomoutImg.setOnClickListener(this);
        toggleImg = view.findViewById(R.id.map_toggle_img);
        toggleImg.setOnClickListener(this);
        mapLay = view.findViewById(R.id.map_lay);
        listLay = view.findViewById(R.id.store_list_lay);

        menuTab = view.findViewById(R.id.tab_view);
        categories = new ArrayList<>();


        storeRecyclerview = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        storeRecyclerview.setLayoutManager(layoutManager);

        storeModels = new ArrayList<>();

        // A tap in the store strip switches storeId and reloads that store's products from page 1.
        AroundStoreHolder.StoreItemListener itemListener = new AroundStoreHolder.StoreItemListener() {
            @Override
            public void onClickStore(int position, long storeId) {
                Logger.d("item_click-" + position);
                GuideFragment.this.storeId = storeId;
                getStoreProducts(1);
            }
        };

        storeAdapter = new AroundStoreAdapter(getContext(), storeModels, itemListener);
        storeRecyclerview.setAdapter(storeAdapter);

        recyclerView = view.findViewById(R.id.item_recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        // Pull-to-refresh is off, so new product data arrives through load-more or through the
        // calls made when a store is chosen.
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                getStoreProducts(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");

                // Another page is asked for only while the last response reports a current page
                // below its last page; e.g. current 2 and last 3 asks for page 3.
                if (productListModel != null && productListModel.getPageModel().getCurrent_page() < productListModel.getPageModel().getLast_page()) {
                    getStoreProducts(productListModel.getPageModel().getCurrent_page() + 1);
                } else {
                    // With nothing more to load, the loading footer is closed on a posted
                    // runnable, so it runs only after this callback has returned.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });

        products = new ArrayList<>();
        ItemListener itemListenerFirst = new ItemListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes products, the same list the adapter draws from.
                ProductModel product = products.get(position);
                Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                intent.putExtra("product_id", product.getId());
                intent.putExtra("from_guide", true);
                getActivity().startActivity(intent);
            }
        };

        productAdapter = new AroundStoreProductAdapter(getContext(), products, itemListenerFirst);
        recyclerView.setAdapter(productAdapter);

        view.findViewById(R.id.more_txt).setOnClickListener(this);
        view.findViewById(R.id.home_search_lay).setOnClickListener(this);
        // Every edit of this field runs a new store search through onTextChanged.
        searchEdit = view.findViewById(R.id.search_edit);
        searchEdit.setFocusable(true);
        searchEdit.addTextChangedListener(this);
        view.findViewById(R.id.home_qr_lay).setOnClickListener(this);

        setTheme();
    }

    private void setTheme() {
        menuTab.setTheme();
    }

    /**
     * Builds a modal store card: image, degree badge, name, introduction and the distance from the
     * saved location, with buttons to close it, open the store detail screen or start navigation.
     */
    private void openStoreDialog(final StoreDetailModel store) {
        storeDialog = new Dialog(getContext());
        storeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        storeDialog.setContentView(R.layout.dialog_store_info);
        storeDialog.setCancelable(false);

        ImageView imageView = storeDialog.findViewById(R.id.store_img);
        ImageView degreeImg = storeDialog.findViewById(R.id.degree_img);

        ImageView guideImg = storeDialog.findViewById(R.id.dialog_guide_img);
        guideImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBaiduMap(store);
            }
        });
        TextView nameTxt = storeDialog.findViewById(R.id.name_txt);
        TextView distanceTxt = storeDialog.findViewById(R.id.distance_txt);
        TextView introEdit = storeDialog.findViewById(R.id.intro_edit);

        GlideApp.with(getContext()).load("" + store.getStoreImage()).into(imageView);

        // The badge stays hidden unless the store owner's degree id matches a saved degree; a
        // matching degree whose image is the text "null" also keeps it hidden.
        List<DegreeModel> degrees = SharedPrefs.getDegrees(degreeImg.getContext());
        degreeImg.setVisibility(View.GONE);
        for (DegreeModel degree : degrees) {
            if (store.getUser().getDegree_id() == degree.getId()) {
                if (degree.getImage().equals("null")) {
                    degreeImg.setVisibility(View.GONE);
                } else {
                    GlideApp.with(degreeImg.getContext()).load("" + degree.getImage()).into(degreeImg);
                    degreeImg.setVisibility(View.VISIBLE);

                }
                break;
            }
        }

        nameTxt.setText(store.getStoreName());
        introEdit.setText(store.getIntroduction());
        // Distance is measured from the coordinates saved in SharedPrefs by the location listener,
        // not from the fields updated by events.
        distanceTxt.setText(LocationUtil.distanceStr(SharedPrefs.getMyLat(getContext()), SharedPrefs.getMyLon(getContext()), store.getLatitude(), store.getLongitude()));


        storeDialog.findViewById(R.id.close_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storeDialog.cancel();
            }
        });

        storeDialog.findViewById(R.id.enter_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                storeDialog.cancel();
                Intent intent = new Intent(getContext(), StoreDetailActivity.class);
                intent.putExtra("store_id", store.getStoreId());
                getActivity().startActivity(intent);
            }
        });
        storeDialog.show();
    }

    /**
     * Builds the tab list as [recommended, category 1..n, all categories], loads both images and
     * titles in that order, then runs the first store query. E.g. with 3 categories there are 5
     * tabs, and the "all categories" tab has index 4.
     */
    private void initMenu() {
        List<String> titles = new ArrayList<>();
        List<String> urls = new ArrayList<>();

        for (int i = 0; i < categories.size(); i++) {
            titles.add(categories.get(i).getName());
            urls.add(categories.get(i).getImage());
        }

        titles.add(0, getString(R.string.recom_store_cat));
        titles.add(getString(R.string.total_category));
        // Bundled icons go in as their resource ids written as strings, in the same list as the
        // category image URLs.
        urls.add(0, R.drawable.icon_recommend + "");
        urls.add(R.drawable.icon_list + "");

        menuTab.setTabs(titles, urls);
        menuTab.init(this, 0);

        getAroundStores(nAll);
    }

    /* ---------------------------- API REQUESTS ------------------------------------------------*/
    private void loadCategory() {
        // Categories are appended to the list made in initUI, so a second call would add
        // duplicates.
        homeLoader.getCategory(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    categories.addAll(CategoryModel.parseArray(response));
                    // Building the menu calls getString, which needs the fragment to still be
                    // attached when the reply arrives.
                    if (getActivity() != null) {
                        initMenu();
                    }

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

    /*
     * 获取周边商家
     * */
    private void getAroundStores(final int nStart) {
        // Snapshot of the search text at request time, compared with the live field when the reply
        // arrives.
        final String searchKey = storeSearchKey;
        loader.getAroundStores(isAround, isRecommend, categoryId, "", "", storeSearchKey, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // The reply to an older search text is ignored.
                if (!searchKey.equals(storeSearchKey)) {
                    return;
                }
                try {
                    List<StoreDetailModel> models = StoreDetailModel.parseArray(response.optJSONArray("stores"));

                    // Scrolling back to the start keeps the strip aligned with its new contents.
                    storeRecyclerview.scrollToPosition(0);

                    storeModels.clear();
                    nTotal = models.size();

                    // With five or fewer stores the whole result is shown and nAll is not
                    // advanced. Otherwise, e.g. with 12 stores, nStart 0 fills 0-4 and nAll
                    // becomes 5, then 5 fills 5-9 and nAll becomes 10, then 10 fills only 10-11
                    // and nAll becomes 12.
                    if (models.size() <= 5) {
                        storeModels.addAll(models);
                    } else {
                        for (int i = nStart; i < nStart + 5; i++) {
                            int index = i - nStart;
                            if (i < models.size()) {
                                storeModels.add(index, models.get(i));
                                nAll++;
                            }
                        }
                    }

                    storeAdapter.notifyDataSetChanged();
                    // Passing false makes the map zoom to fit every returned store instead of
                    // centering on the user.
                    fetchStoreSuccess(models, false);

                    // The first store in the strip becomes the selected store, so the product list
                    // always follows the newest store result.
                    if (storeModels.size() > 0) {
                        storeId = storeModels.get(0).getStoreId();
                        getStoreProducts(1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    /*
     * 获取店铺中的商品列表
     * */

    private void getStoreProducts(final int page) {

        loader.getStoreProducts(storeId, page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {

                try {
                    productListModel = ProductListModel.parseJSON(response);

                    fetchProductSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
                // A failed first page empties the list so products from the previous store are not
                // left showing; a failed later page only closes the loading footer.
                if (page == 1) {
                    recyclerView.refreshComplete();
                    products.clear();
                    productAdapter.notifyDataSetChanged();
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Replaces the markers with one per store and then moves the camera. When refreshBound is
     * false the camera fits the bounds of all stores; when true and a location is known it centers
     * on the user at a zoom LocationUtil derives from the stores.
     */
    private void fetchStoreSuccess(List<StoreDetailModel> models, boolean refreshBound) {
        Logger.d("store_count=" + models.size());

        // An empty list returns before the map is cleared, so earlier markers are left in place;
        // only the refreshBound case moves the camera.
        if (models.size() == 0) {
            if (refreshBound) {
                moveMap(mCurrentLat, mCurrentLon, myZoom);
            }
            return;
        }

        List<OverlayOptions> overlays = new ArrayList<>();

        // Removes every overlay on the map before the new markers are added.
        mBaiduMap.clear();

        for (int i = 0; i < models.size(); i++) {
            StoreDetailModel model = models.get(i);
            double lt = model.getLatitude();
            double lo = model.getLongitude();

            Logger.d("lat=" + lt + "\nlon=" + lo);

            LatLng latLng = new LatLng(lt, lo);

            Bundle bundle = new Bundle();
            // The model rides along with the marker so the click listener can read it back.
            bundle.putParcelable("store", model);

            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(markerIcon)
                    .extraInfo(bundle)
                    .animateType(MarkerOptions.MarkerAnimateType.drop);

            overlays.add(option);
        }

        //在地图上添加Marker，并显示
        mBaiduMap.addOverlays(overlays);

        List<LatLng> latLngs = new ArrayList<>();

        for (int i = 0; i < models.size(); i++) {
            StoreDetailModel model = models.get(i);

            LatLng latLng = new LatLng(model.getLatitude(), model.getLongitude());

            latLngs.add(latLng);
        }

        if (!refreshBound) {
            //缩放地图以显示所有店铺
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(LocationUtil.getBound(latLngs), mapView.getWidth(), mapView.getHeight());
            mBaiduMap.animateMapStatus(update);
        } else if (mCurrentLat != 0 && mCurrentLon != 0) {
            float zoom = LocationUtil.getZoomLevel(latLngs, mCurrentLat, mCurrentLon);
            moveMap(mCurrentLat, mCurrentLon, zoom);
        }
    }

    /**
     * Decides between replacing and appending from the page number in the response rather than the
     * page that was asked for.
     */
    private void fetchProductSuccess() {
        if (productListModel.getPageModel().getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            products.clear();
            recyclerView.scrollToPosition(0);
        } else {
            recyclerView.loadMoreComplete();
        }

        products.addAll(productListModel.getProducts());
        productAdapter.notifyDataSetChanged();
    }

    /*
     * 刷新地图
     * */
    private void updateMap(boolean zoomIn) {

        float zoom = mBaiduMap.getMapStatus().zoom;

        if (zoomIn) {
            //地图放大
            MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(zoom + 1);
            mBaiduMap.animateMapStatus(update);
        } else {
            //地图缩小
            MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(zoom - 1);
            mBaiduMap.animateMapStatus(update);
        }
    }


    //刷新地图中心点
    private void moveMap(Double lat, Double lon, float zoom) {
        LatLng latLng = new LatLng(lat, lon);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng);

        builder.target(latLng).zoom(zoom);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Starts driving directions to the store. If the Baidu Maps app is installed it is opened
     * through a baidumap direction URI to the store's coordinates; otherwise the SDK navigation is
     * used from the current coordinates, which are still 0,0 if no location has arrived, with web
     * navigation allowed.
     */
    private void openBaiduMap(StoreDetailModel model) {
        LatLng sLatLng = new LatLng(mCurrentLat, mCurrentLon);
        LatLng eLatLng = new LatLng(model.getLatitude(), model.getLongitude());

        if (PackageManagerUtil.haveBaiduMap()) {
            try {

                Intent intent = new Intent();
                // The store name is encoded before it is put into the URI.
                intent.setData(Uri.parse("baidumap://map/direction?destination=name:" + Uri.encode(model.getStoreName()) + "|latlng:" + model.getLatitude() + "," + model.getLongitude() + "&mode=driving&rc=cab"));
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            NaviParaOption para = new NaviParaOption().startPoint(sLatLng).endPoint(eLatLng).startName("我的位置").endName(model.getStoreName());
            try {
                BaiduMapNavigation.setSupportWebNavi(true);
                // Throws BaiduMapAppNotSupportNaviException when the installed app cannot take
                // this navigation request; that case is only logged.
                BaiduMapNavigation.openBaiduMapNavi(para, mapView.getContext());
            } catch (BaiduMapAppNotSupportNaviException e) {
                Logger.e("not_support_baidumap");
                e.printStackTrace();
            }
        }
    }

    /*
     * toggle screen lay
     * */
    private void toggleScreen() {
        if (showingMap) {
            showingMap = false;
            listLay.setVisibility(View.VISIBLE);
            mapLay.setVisibility(View.GONE);

            toggleImg.setImageResource(R.drawable.guide_map);
        } else {
            showingMap = true;
            listLay.setVisibility(View.GONE);
            mapLay.setVisibility(View.VISIBLE);

            toggleImg.setImageResource(R.drawable.guide_list);
        }
    }

    /**
     * Clears every store query filter, including recommendation, before a tab or search sets its
     * own.
     */
    private void initKeys() {
        categoryId = 0;
        isAround = false;
        storeSearchKey = "";
        isRecommend = false;
    }

    /**
     * ====================== 以下为view的点击事件 ===================================
     **/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_location_lay:
                Intent intent = new Intent(getContext(), ProvinceListActivity.class);
                intent.putExtra("from", GUIDE);
                getActivity().startActivity(intent);
                break;
            // Both the QR area and the map toggle button switch between the map and list layouts.
            case R.id.home_qr_lay:
                toggleScreen();
                break;
            case R.id.map_position_img:
                Logger.d("map_position_img");
                // Centering happens only after a real location has set both coordinates.
                if (mCurrentLat != 0 && mCurrentLon != 0) {
                    moveMap(mCurrentLat, mCurrentLon, myZoom);
                }
                break;
            case R.id.map_zoomin_img:
                Logger.d("map_zoomin_img");
                updateMap(true);
                break;
            case R.id.map_zoomout_img:
                Logger.d("map_zoomout_img");
                updateMap(false);
                break;
            case R.id.map_toggle_img:
                toggleScreen();
                break;
            case R.id.map_window_img:
                Logger.d("map_window_img");
                break;
            case R.id.map_way_img:
                Logger.d("map_way_img");
                break;
            case R.id.map_menu_img:
                Logger.d("map_menu_img");
                break;
            case R.id.more_txt:
                // Wraps to the first group once every store has been shown; e.g. with nTotal 12
                // and nAll 12 the next tap starts again at 0.
                if (nAll >= nTotal) nAll = 0;
                getAroundStores(nAll);
                break;
        }
    }

    /**
     * Stops location updates and releases the map view before the fragment is dropped from
     * EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocation();
        mapView.onDestroy();
        mapView = null;
        mBaiduMap.setMyLocationEnabled(false);
        EventBusUtil.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Baidu MapView has to be given the host's resume and pause calls to manage its
        // rendering.
        mapView.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * ============ 使用eventbus 接收新的定位=================
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatedLocation(EBChangedLocation lct) {
        Logger.d("guide_city=" + lct.city);
        if (lct.success) {
            mCurrentLat = lct.latitude;
            mCurrentLon = lct.longitude;
            mCurrentAccracy = lct.radius;

            locData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                    .latitude(mCurrentLat)
                    .longitude(mCurrentLon)
                    .build();
            mBaiduMap.setMyLocationData(locData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBChangedTheme theme) {
        setTheme();
    }

    //************************分类menu的点击事件
    @Override
    public void selectedTab(int index) {
        initKeys();
        nAll = 0;

        if (index == 0) {

            // Only the first selection of tab 0 asks for recommended stores. Later selections pick
            // a category from a random number between 5 and 14: 5 to 9 give indexes 4 to 8 and 10
            // to 14 give 0 to 4, wrapping around when fewer categories are loaded.
            if (nFirst == 0) {
                isRecommend = true;
                nFirst++;
            } else if (categories.size() > 0) {
                double d = 5 + Math.random() * 10;
                int n = (int) d;

                if (n < 10) {
                    categoryId = categories.get((n - 1) % categories.size()).getId();
                } else {
                    categoryId = categories.get((n - 10) % categories.size()).getId();
                }

            }

        } else if (index == categories.size() + 1) {

        } else {
            categoryId = categories.get(index - 1).getId();
        }
        getAroundStores(nAll);
    }

    //************** edittext的输入搜索
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        initKeys();
        nAll = 0;
        storeSearchKey = s.toString();
        getAroundStores(nAll);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //*********************请求定位
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the method annotated with this request code once access
        // is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, GuideFragment.this);
    }

    /**
     * 权限请求结果处理
     */
    @AfterPermissionGranted(REQUEST_CODE_LOCATION)
    private void requestCodeLocationPermissions() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            initLocation();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.permission_required),
                    REQUEST_CODE_LOCATION, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {

            initLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * 定位SDK监听函数
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            double latitude = location.getLatitude();    //获取纬度信息
            double longitude = location.getLongitude();    //获取经度信息
            float radius = location.getRadius();    //获取定位精度
            int locType = location.getLocType();
            String city = location.getCity();
            String district = location.getDistrict();
            String street = location.getStreet();

            String describe = location.getLocationDescribe();
            List<Poi> pois = new ArrayList<Poi>();

            Logger.d("\nlatitude=" + location.getLatitude() + "\nlongitude=" + location.getLongitude() + "\nradius=" + radius + "\nerrorcode=" + locType + "\ncity=" + city + "\ndistrict=" + district + "\nstreet=" + street + "\ndescription=" + describe);

            String stringPoi = "";
            for (int i = 0; i < pois.size(); i++) {
                stringPoi += "\npoiname" + i + "==" + pois.get(0).getName() + "  poiId=" + pois.get(0).getId() + "  rank=" + pois.get(0).getRank();
            }

            Logger.d("poi==" + stringPoi);

            // A fix without a city is ignored and the client keeps running; the first fix with a
            // city is saved, posted, shown on the map, and then ends the updates.
            if (city != null) {
                EBChangedLocation lct = new EBChangedLocation(city, latitude, longitude, radius, true);

                SharedPrefs.setMyLat(getContext(), latitude);
                SharedPrefs.setMyLon(getContext(), longitude);
                SharedPrefs.setMyCity(getContext(), city);

                EventBus.getDefault().post(lct);
                onUpdatedLocation(lct);
                Logger.e("main_city=" + city);
                mLocationClient.stop();
            }
        }
    }

    /**
     * Safe to call before any client exists; it unhooks the listener before stopping so no late
     * fix reaches this fragment.
     */
    private void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
    }

    /**
     * Creates a fresh client for one location request: high accuracy mode, GPS on, address lookup
     * on (the listener needs the city) and simulated GPS accepted. bd09ll gives coordinates in the
     * Baidu map's own system, so they can be drawn without conversion.
     */
    private void initLocation() {
        stopLocation();
        mLocationClient = new LocationClient(getContext());//声明LocationClient类
        mLocationClient.registerLocationListener(myListener);//注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系

        option.setOpenGps(true);//设置使用gps
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setEnableSimulateGps(true);//设置是否接受gps仿真结果
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }
}
