/*
 * Shows stores in two modes: a map with store pins and a paged, category-filtered list. On view
 * creation it registers for EventBus events, builds the UI, loads the categories (the first one
 * triggers list page 1 and the tab menu), and asks for fine location permission. Once permission
 * is granted, the location client runs until it reports a city. The listener then saves the
 * coordinates and calls onUpdatedLocation, which feeds the map's location layer and loads stores
 * around that point as markers. Map and list modes keep separate city, city id and search key. The
 * one search box and city label show whichever mode is visible, and toggleScreen swaps them.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.DegreeModel;
import com.obvalor.shop.events.EBChangedLocation;
import com.obvalor.shop.events.EBChangedTheme;
import com.obvalor.shop.events.EBSelectedArea;
import com.obvalor.shop.guide.adapter.StoreClassAdapter;
import com.obvalor.shop.guide.loader.StoreLoader;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.guide.model.StoreListModel;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.loader.HomeLoader;
import com.obvalor.shop.home.model.CategoryModel;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The fragment is its own click listener, the tab listener for the category menu, the text watcher
 * for the search box and the receiver of permission callbacks.
 */
public class ArroundFragment extends Fragment
        implements View.OnClickListener, TabMenuView.TabClickListener, TextWatcher, EasyPermissions.PermissionCallbacks {

    /**
     * Sent as the "from" extra to ProvinceListActivity and compared with EBSelectedArea.from, so
     * only city picks started from this screen are handled.
     */
    public static final String GUIDE = "GUIDE";

    private static final int REQUEST_CODE_LOCATION = 1;

    protected ImageView zoominImg;
    protected ImageView zoomoutImg;
    protected ImageView positionImg;
    protected ImageView toggleImg;   //地图、列表切换

    protected ViewGroup listLay, mapLay;
    protected TabMenuView menuTab;

    protected XRecyclerView recyclerView;
    protected TextView searchTxt;
    protected TextView cityTxt;
    protected EditText searchEdit;

    //定位基础类
    public LocationClient mLocationClient;
    /**
     * One listener instance is kept so that stopLocation unregisters the same object that
     * initLocation registered.
     */
    private MyLocationListener myListener = new MyLocationListener();

    private StoreLoader loader;
    private HomeLoader homeLoader;

    //地图相关
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private BitmapDescriptor pinIcon;
    protected MyLocationConfiguration.LocationMode mCurrentMode;
    protected MyLocationData locData;
    /**
     * Search radius passed only when the position button is tapped; a location update passes
     * 8000000 instead.
     */
    private final int radius = 20000;  //附近店铺搜索半径

    /**
     * Placeholder city label meaning no city is chosen; the search button also passes it as the
     * category name to loadSearchStores.
     */
    private final String NO_SELECT = "请选择";

    private float zoomLevel = 8.0f;
    /**
     * Zoom used whenever the map is centred on the user's own position.
     */
    private float myZoom = 16.0f;
    /**
     * Applied once in initUI, until a location or city load moves the map.
     */
    private float initZoom = 4.0f;
    private Double lastX = 0.0;
    protected int mCurrentDirection = 0 ;
    /**
     * Both stay 0.0 until the first location event; a 0.0 value is read as "no fix yet" by the
     * position button and by the own-position branch of fetchLocationSuccess.
     */
    private double mCurrentLat = 0.0 ;
    private double mCurrentLon = 0.0 ;
    private float mCurrentAccracy;
    private Dialog storeDialog;

    /**
     * City id for list-mode category queries; 0 is written whenever a tab change or search clears
     * the chosen city.
     */
    private int storeCityId;
    /**
     * City id used only by loadCityStore in map mode.
     */
    private int mapCityId;

    protected StoreClassAdapter storeAdapter;
    /**
     * Last parsed page of category stores; onLoadMore reads its page numbers to decide whether
     * another page exists.
     */
    private StoreListModel storeListModel;
    /**
     * Replaced by the id of the first category once the categories arrive.
     */
    private long categoryId = 1;
    private List<CategoryModel> categories;
    private String storeSearchKey = "";
    private String mapSearchKey = "";

    private String storeCity = NO_SELECT;
    private String mapCity = NO_SELECT;
    /**
     * True after a keyword search fills the list, false after a category page loads; this decides
     * what pull-to-refresh repeats and whether load-more does anything.
     */
    private boolean isSearchStore = false;

    private List<StoreDetailModel> locationStores;
    private List<StoreDetailModel> storeModels;
    /**
     * Starts in map mode; text changes, city picks and the search button all act on the mode this
     * flag names.
     */
    private boolean showingMap = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_arround, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before any load starts so location and area events reach the subscribers
        // below; onDestroy unregisters.
        EventBusUtil.register(this);
        initUI(view);
        loader = new StoreLoader(getContext());
        homeLoader = new HomeLoader(getContext());
        // Asynchronous; the permission request below can start locating at once if access is
        // already granted.
        loadCategory();
        requestCodeLocationPermissions();
    }

    private void initUI(View view) {
        // One bitmap is shared by every marker built in fetchLocationSuccess.
        pinIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_pin) ;
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mapView = (MapView) view.findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //设置定位图层为跟随模式
        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        // The NORMAL mode assigned above is replaced before use; true enables direction display
        // and null passes no custom marker.
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, null));
        //地图俯视角度
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.overlook(0);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        //设置地图标记点击事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle bundle = marker.getExtraInfo();
                StoreDetailModel store = bundle.getParcelable("store");
                openStoreDialog(store);
                return true;
            }
        });
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(initZoom);
        mBaiduMap.animateMapStatus(update);

        positionImg = (ImageView) view.findViewById(R.id.map_position_img);
        positionImg.setOnClickListener(this);
        zoominImg = (ImageView) view.findViewById(R.id.map_zoomin_img);
        zoominImg.setOnClickListener(this);
        zoomoutImg = (ImageView) view.findViewById(R.id.map_zoomout_img);
        zoomoutImg.setOnClickListener(this);
        toggleImg = (ImageView) view.findViewById(R.id.map_toggle_img);
        toggleImg.setOnClickListener(this);

        mapLay = (ViewGroup) view.findViewById(R.id.map_lay);
        listLay = (ViewGroup) view.findViewById(R.id.store_list_lay);
        menuTab = (TabMenuView) view.findViewById(R.id.tab_view);
        categories = new ArrayList<>();

        recyclerView = (XRecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        // Pull-to-refresh repeats the keyword search if the list currently holds search results,
        // otherwise it reloads category page 1.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                if (isSearchStore) {
                    loadSearchCatStores();
                } else {
                    loadCategoryStore(1);
                }
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                if (!isSearchStore) {
                    // Example: current_page 2 of last_page 3 loads page 3; at page 3 of 3 no
                    // request is made and only the spinner is ended.
                    if (storeListModel.getPageModel().getCurrent_page() < storeListModel.getPageModel().getLast_page()) {
                        loadCategoryStore(storeListModel.getPageModel().getCurrent_page() + 1);
                    } else {
                        // Posting with zero delay ends the load-more spinner after this callback
                        // has returned rather than inside it.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.loadMoreComplete();
                            }
                        }, 0);
                    }
                }
            }
        });
        locationStores = new ArrayList<>();
        storeModels = new ArrayList<>();
        // The action value is an adapter position into storeModels; the size check skips clicks
        // past the end of the list.
        final ItemListener itemListener = new ItemListener() {
            @Override
            public void onItemClick(int action) {
                Logger.d("item_click-" + action);
                Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
                if (storeModels.size() > action) {
                    intent.putExtra("store_id", storeModels.get(action).getStoreId());
                    getActivity().startActivity(intent);
                }
            }
        };
        // The adapter holds this same list object, so every load below clears and refills it in
        // place and then notifies, rather than assigning a new list.
        storeAdapter = new StoreClassAdapter(getContext(), storeModels, itemListener);
        recyclerView.setAdapter(storeAdapter);
        view.findViewById(R.id.home_location_lay).setOnClickListener(this);
        view.findViewById(R.id.home_search_lay).setOnClickListener(this);

        searchEdit = (EditText) view.findViewById(R.id.search_edit);
        searchEdit.setFocusable(true);
        searchEdit.addTextChangedListener(this);

        cityTxt = (TextView) view.findViewById(R.id.home_location_txt);
        view.findViewById(R.id.search_txt).setVisibility(View.VISIBLE);
        // The QR icon is hidden but its layout stays clickable; onClick treats home_qr_lay as the
        // search button.
        view.findViewById(R.id.home_qr_img).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.home_qr_lay).setOnClickListener(this);
        setTheme();
    }

    private void setTheme() {
        menuTab.setTheme();
    }

    /**
     * 打开详情对话框
     */
    private void openStoreDialog(final StoreDetailModel store) {
        // A new dialog is built for each marker tap; since it cannot be cancelled by touch or
        // back, only the close and enter buttons dismiss it.
        storeDialog = new Dialog(getContext());
        storeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        storeDialog.setContentView(R.layout.dialog_store_info);
        storeDialog.setCancelable(false);
        ImageView storeImg = (ImageView) storeDialog.findViewById(R.id.store_img);
        ImageView degreeImg = (ImageView) storeDialog.findViewById(R.id.degree_img);
        ImageView guideImg = (ImageView) storeDialog.findViewById(R.id.dialog_guide_img);
        guideImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBaiduMap(store);
            }
        });
        TextView nameTxt = (TextView) storeDialog.findViewById(R.id.name_txt);
        TextView distanceTxt = (TextView) storeDialog.findViewById(R.id.distance_txt);
        TextView introTxt = (TextView) storeDialog.findViewById(R.id.intro_edit);
        // Concatenating with "" turns a null image value into the string "null" before it reaches
        // Glide.
        GlideApp.with(getContext()).load(store.getStoreImage() + "").into(storeImg);
        List<DegreeModel> degrees = SharedPrefs.getDegrees(degreeImg.getContext());
        degreeImg.setVisibility(View.GONE);
        // Finds the degree whose id equals the store owner's degree_id and stops at the first
        // match; an image text of "null" or no match leaves the badge hidden.
        for (int i=0; i<degrees.size(); i++) {
            if (store.getUser().getDegree_id() == degrees.get(i).getId()) {
                if (degrees.get(i).getImage().equals("null")) {
                    degreeImg.setVisibility(View.GONE);
                } else {
                    GlideApp.with(degreeImg.getContext()).load(degrees.get(i).getImage()+"").into(degreeImg);
                    degreeImg.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
        nameTxt.setText(store.getStoreName());
        introTxt.setText(store.getIntroduction());
        // Distance runs from the last own coordinates saved by the location listener to the
        // store's coordinates.
        distanceTxt.setText(LocationUtil.distanceStr(SharedPrefs.getMyLat(getContext()),
                SharedPrefs.getMyLon(getContext()),store.getLatitude(),store.getLongitude()));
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
     * 设置顶部菜单
     */
    private void initMenu() {
        // Names and images are parallel lists in category order, so a tab position maps straight
        // back to an index into categories in selectedTab.
        final List<String> names = new ArrayList<>();
        final List<String> images = new ArrayList<>();
        for (int i=0; i<categories.size(); i++) {
            names.add(categories.get(i).getName());
            images.add(categories.get(i).getImage());
        }
        menuTab.setTabs(names, images);
        // Starts with tab 0 selected, matching the first category chosen in loadCategory.
        menuTab.init(this, 0);
    }

    private void loadCategory() {
        homeLoader.getCategory(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    categories.addAll(CategoryModel.parseArray(object));
                    // The first category becomes current and its page 1 is loaded; the menu is
                    // built only while the fragment is still attached to an activity.
                    categoryId = categories.get(0).getId();
                    loadCategoryStore(1);
                    if (getActivity() != null) {
                        initMenu();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.d("error=" + msg);
            }
        });
    }

    /**
     * 加载商家店铺
     */
    private void loadCategoryStore(int page) {
        // Queries with the current categoryId and storeCityId; fetchSuccess then replaces or
        // appends depending on the returned page number.
        loader.getCategoryStores(categoryId, storeCityId, page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    storeListModel = StoreListModel.parseJSON(object);
                    fetchSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.d("error=" + msg);
                // Both spinners are ended because a failure can follow either a refresh or a
                // load-more.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    private void loadCityStore(int page) {
        loader.getCityStores(mapCityId, page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // City results come in the "data" array and are shown as markers, with the map
                    // fitted to their bounds.
                    JSONArray storesArray = object.optJSONArray("data");
                    List<StoreDetailModel> models = StoreDetailModel.parseArray(storesArray);
                    fetchLocationSuccess(models, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.d("error=" + msg);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    private void loadLocationStores(double lat, double lon, int radius, final boolean isMine) {
        loader.getLocationStores(lat, lon, radius, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // Results of this query come in a "stores" array in a different layout, so the
                    // other parser is used; isMine chooses how the map is framed.
                    List<StoreDetailModel> models = StoreDetailModel.parseArrayOtherFormat(object.optJSONArray("stores"));
                    fetchLocationSuccess(models, isMine);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    private void loadSearchStores(String category_name) {
        loader.getSearchStores(mapSearchKey, category_name, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    List<StoreDetailModel> stores = StoreDetailModel.parseArray(object.optJSONArray("stores"));
                    // An empty result shows a toast, and fetchLocationSuccess then returns early,
                    // so the previous markers stay on the map.
                    if (stores.size() == 0) {
                        Toast.makeText(getContext(), R.string.no_search_result, Toast.LENGTH_SHORT).show();
                    }
                    fetchLocationSuccess(stores, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.e("error=" + msg);
            }
        });
    }

    /**
     * A keyword search within the current category replaces the whole list in one go; marking
     * isSearchStore makes refresh repeat it and makes load-more do nothing.
     */
    private void loadSearchCatStores() {
        loader.getSearchCatStores(storeSearchKey, categoryId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    List<StoreDetailModel> stores = StoreDetailModel.parseArray(object.optJSONArray("stores"));
                    if (stores.size() == 0) {
                        Toast.makeText(getContext(), R.string.no_search_result, Toast.LENGTH_SHORT).show();
                    }
                    recyclerView.scrollToPosition(0);
                    recyclerView.refreshComplete();
                    storeModels.clear();
                    storeModels.addAll(stores);
                    isSearchStore = true;
                    storeAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.e("error=" + msg);
            }
        });
    }

    /**
     * Page 1 scrolls to the top, ends the refresh and clears the list; later pages only end the
     * load-more spinner. In both cases the page's stores are then appended. Example: after pages 1
     * and 2 the list holds both pages in order.
     */
    private void fetchSuccess() {
        if (storeListModel.getPageModel().getCurrent_page() == 1) {
            recyclerView.scrollToPosition(0);
            recyclerView.refreshComplete();
            storeModels.clear();
        } else {
            recyclerView.loadMoreComplete();
        }
        isSearchStore = false;
        storeModels.addAll(storeListModel.getStores());
        storeAdapter.notifyDataSetChanged();
    }

    /**
     * 驻点请求成功
     */
    private void fetchLocationSuccess(List<StoreDetailModel> models, boolean isMine) {
        Logger.d("store_count=" + models.size());
        // With no stores the map is left as it is, except that an own-position request still
        // recentres on the user at myZoom.
        if (models.size() == 0) {
            if (isMine) {
                moveMap(mCurrentLat, mCurrentLon, myZoom);
            }
            return;
        }
        final List<OverlayOptions> options = new ArrayList<>();
        // All overlays are removed before one drop-animated marker per store is added.
        mBaiduMap.clear();
        StoreDetailModel storeModel;
        for (int i=0; i<models.size(); i++) {
            storeModel = models.get(i);
            double lat = storeModel.getLatitude();
            double lng = storeModel.getLongitude();
            Logger.d("lat=" + lat + "\n" + "lon=" + lng);
            LatLng point =new LatLng(lat, lng);
            Bundle bundle = new Bundle();
            bundle.putParcelable("store", storeModel);
            OverlayOptions option = new MarkerOptions()
                    .position(point)
                    .icon(pinIcon)
                    .extraInfo(bundle)
                    .animateType(MarkerOptions.MarkerAnimateType.drop);
            options.add(option);
        }
        mBaiduMap.addOverlays(options);
        List<LatLng> points = new ArrayList<>();
        for (int j=0; j<models.size(); j++) {
            storeModel = models.get(j);
            LatLng myLatLng = new LatLng(storeModel.getLatitude(), storeModel.getLongitude());
            points.add(myLatLng);
        }
        // Other queries fit the map to the bounding box of all the store points at the map view's
        // size. An own-position query instead centres on the user with a zoom computed from the
        // points, and only if a fix exists.
        if (!isMine) {
            LatLngBounds bounds = LocationUtil.getBound(points);
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(bounds, mapView.getWidth(), mapView.getHeight());
            mBaiduMap.animateMapStatus(update);
        } else {
            if (mCurrentLat != 0.0 && mCurrentLon != 0.0) {
                float mZoom = LocationUtil.getZoomLevel(points, mCurrentLat, mCurrentLon);
                moveMap(mCurrentLat, mCurrentLon, mZoom);
            }
        }
    }

    /**
     * Reads the current zoom and animates one level in or out; for example 16 becomes 17 or 15.
     */
    private void updateMap(boolean isIn) {
        MapStatus mapStatus = mBaiduMap.getMapStatus();
        float mZoom = mapStatus.zoom;
        if (isIn) {
            MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(mZoom + 1);
            mBaiduMap.animateMapStatus(update);
        } else {
            MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(mZoom - 1);
            mBaiduMap.animateMapStatus(update);
        }
    }

    /**
     * 地图移动到某个位置
     */
    private void moveMap(Double lat, Double lon, float zoom) {
        // Centre and zoom are applied together in one animated status update.
        LatLng myLatLng = new LatLng(lat, lon);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(myLatLng);
        builder.target(myLatLng).zoom(zoom);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * 调用百度地图App
     */
    private void openBaiduMap(StoreDetailModel model) {
        LatLng myLat = new LatLng(mCurrentLat, mCurrentLon);
        LatLng storeLat = new LatLng(model.getLatitude(), model.getLongitude());
        // If the map app is installed, its direction URI is opened with the encoded store name,
        // the store's coordinates and driving mode. Otherwise SDK navigation runs from the current
        // position to the store, with web navigation allowed. Any failure is only logged.
        if (PackageManagerUtil.haveBaiduMap()) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse("baidumap://map/direction?destination=name:" + Uri.encode(model.getStoreName()) +
                        "|latlng:" + model.getLatitude() + "," + model.getLongitude() + "&mode=driving&rc=cab"));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            NaviParaOption para = new NaviParaOption()
                    .startPoint(myLat).endPoint(storeLat)
                    .startName("我的位置").endName(model.getStoreName());
            try {
                BaiduMapNavigation.setSupportWebNavi(true);
                BaiduMapNavigation.openBaiduMapNavi(para, mapView.getContext());
            } catch (BaiduMapAppNotSupportNaviException e) {
                Logger.e("not_support_baidumap");
                e.printStackTrace();
            }
        }
    }

    /**
     * 地图列表切换
     */
    private void toggleScreen() {
        // The flag is flipped before setText, so the text-change callback it fires stores the
        // restored key back into the now-visible mode's key, not the other mode's.
        if (showingMap) {
            showingMap = false;
            listLay.setVisibility(View.VISIBLE);
            mapLay.setVisibility(View.GONE);
            toggleImg.setImageResource(R.drawable.guide_map);
            cityTxt.setText(storeCity);
            searchEdit.setText(storeSearchKey);
        } else {
            showingMap = true;
            listLay.setVisibility(View.GONE);
            mapLay.setVisibility(View.VISIBLE);
            toggleImg.setImageResource(R.drawable.guide_list);
            cityTxt.setText(mapCity);
            searchEdit.setText(mapSearchKey);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_menu_img:
                Logger.d("map_menu_img");
                break;
            case R.id.map_way_img:
                Logger.d("map_way_img");
                break;
            case R.id.map_position_img:
                Logger.d("map_position_img");
                // Acts only once a fix exists: it recentres on the user, then loads stores within
                // the search radius and frames them around the user.
                if (mCurrentLat != 0.0 && mCurrentLon != 0.0) {
                    moveMap(mCurrentLat, mCurrentLon, myZoom);
                    loadLocationStores(mCurrentLat, mCurrentLon, this.radius, true);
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
            case R.id.map_window_img:
                Logger.d("map_window_img");
                break;
            case R.id.map_toggle_img:
                toggleScreen();
                break;
            case R.id.home_location_lay: {
                // The chosen area comes back as an EBSelectedArea event tagged with GUIDE, handled
                // in onSelectedCity.
                Intent intent = new Intent(getContext(), ProvinceListActivity.class);
                intent.putExtra("from", GUIDE);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.home_qr_lay:
            {
                // Map mode with a key clears the city and searches, passing the placeholder as the
                // category name; with no key it only clears the markers. List mode with a key
                // clears the city id and searches within the current category; with no key it
                // reloads category page 1 and keeps the city.
                if (showingMap)  {
                    if (mapSearchKey.length() > 0) {
                        cityTxt.setText(NO_SELECT);
                        mapCity = NO_SELECT;
                        loadSearchStores(mapCity);
                    } else {
                        mBaiduMap.clear();
                    }
                } else {
                    if (!storeSearchKey.isEmpty()) {
                        cityTxt.setText(NO_SELECT);
                        storeCity = NO_SELECT;
                        storeCityId = 0;
                        loadSearchCatStores();
                    } else {
                        loadCategoryStore(1);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is destroyed and released before the location layer is switched off,
        // locating is stopped and the EventBus subscription is dropped.
        mapView.onDestroy();
        mapView = null;
        mBaiduMap.setMyLocationEnabled(false);
        stopLocation();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the host's resume and pause forwarded to it.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatedLocation(EBChangedLocation event) {
        Logger.d("guide_city=" + event.city);
        // Unsuccessful events are ignored; the city label changes only while the map is visible,
        // since list mode shows its own city.
        if (event.success) {
            mapCity = event.city;
            if (showingMap) {
                cityTxt.setText(mapCity);
            }
            mCurrentLat = event.latitude;
            mCurrentLon = event.longitude;
            mCurrentAccracy = event.radius;
            locData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                    .latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
            // Loads with a very large radius and isMine false, so the map is framed around every
            // returned store rather than centred on the user.
            loadLocationStores(mCurrentLat, mCurrentLon, 8000000, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedCity(EBSelectedArea event) {
        // Only city-level picks that started from this screen are handled; they apply to the
        // visible mode and clear that mode's search key, both in the field and in the text box.
        if (GUIDE.equals(event.from)) {
            if (event.isCity) {
                Logger.d("guide_selected_name=" + event.area_name);
                cityTxt.setText(event.area_name);
                if (showingMap) {
                    mapCityId = event.area_id;
                    mapCity = event.area_name;
                    searchEdit.setText("");
                    mapSearchKey = "";
                    loadCityStore(1);
                } else {
                    storeCityId = event.area_id;
                    storeCity = event.area_name;
                    searchEdit.setText("");
                    storeSearchKey = "";
                    loadCategoryStore(1);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBChangedTheme themeSetting){
        setTheme();
    }

    @Override
    public void selectedTab(int position) {
        // The position indexes categories in the same order initMenu built the tabs. Changing the
        // tab resets the list city, but any list search key is kept and searched again.
        categoryId = categories.get(position).getId();
        storeCityId = 0;
        storeCity = NO_SELECT;
        cityTxt.setText(NO_SELECT);
        if (!storeSearchKey.isEmpty()) {
            loadSearchCatStores();
        } else {
            loadCategoryStore(1);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Typing only records the key for the visible mode; no search runs until the search button
        // is pressed.
        if (showingMap) {
            mapSearchKey = charSequence.toString();
        } else {
            storeSearchKey = charSequence.toString();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call the callbacks below and rerun the
        // annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //获取位置权限
    @AfterPermissionGranted(REQUEST_CODE_LOCATION)
    private void requestCodeLocationPermissions() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        // On grant, both this annotated method and onPermissionsGranted can reach initLocation;
        // because initLocation stops any existing client first, a second call replaces the first
        // client.
        if (EasyPermissions.hasPermissions(getContext(), permissions)) {
            initLocation();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_required),
                    REQUEST_CODE_LOCATION, permissions);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            //定位权限
            initLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    private void initLocation() {
        // Any earlier client is stopped before a new one is made. The options ask for high
        // accuracy, GPS and address data, and the listener depends on the address data because it
        // waits for a city.
        stopLocation();
        mLocationClient = new LocationClient(getContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setOpenGps(true);//设置使用gps
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setEnableSimulateGps(true);//设置模拟GPS选项

        mLocationClient.setLocOption(option);   //设置定位参数
        mLocationClient.start();       //开始定位
    }

    private void stopLocation() {
        // Does nothing before the first initLocation call; the field keeps the stopped client.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
    }

    private class MyLocationListener implements BDLocationListener {

        /**
         * Fixes without a city are only logged and the client keeps running. The first fix with a
         * city saves the coordinates and city, posts the event, applies it here at once, and stops
         * the client.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            double latitude = bdLocation.getLatitude();//获得Latitude位置的纬度
            double longitude = bdLocation.getLongitude();//获得location位置的经度
            float radius = bdLocation.getRadius();//获取定位精度
            int errorCode = bdLocation.getLocType();
            String city = bdLocation.getCity();
            String dis = bdLocation.getDistrict();
            String street = bdLocation.getStreet();
            String describe = bdLocation.getLocationDescribe();
            List<Poi> list = new ArrayList<>();

            StringBuilder currentPosition = new StringBuilder();
            currentPosition.append("\nlatitude=" + bdLocation.getLatitude());
            currentPosition.append("\nlongitude=" + bdLocation.getLongitude());
            currentPosition.append("\nradius=" + radius);
            currentPosition.append("\nerrorcode=" + errorCode);
            currentPosition.append("\ncity=" + city);
            currentPosition.append("\ndistrict=" + dis);
            currentPosition.append("\nstreet=" + street);
            currentPosition.append("\ndescription=" + describe);
            Logger.d(currentPosition.toString());

            String result = "";
            for (int i = 0; i < list.size(); i++) {
                Poi p = list.get(0);
                result = result + "\npoiname" + i + "==" + p.getName() + "  poiId=" + p.getId() + "  rank=" + p.getRank();
            }
            Logger.d("poi==" + result);
            if (city != null) {
                EBChangedLocation locationEvent = new EBChangedLocation(city, latitude, longitude, radius, true);
                SharedPrefs.setMyLat(getContext(), latitude);
                SharedPrefs.setMyLon(getContext(), longitude);
                EventBus.getDefault().post(locationEvent);
                onUpdatedLocation(locationEvent);
                SharedPrefs.setMyCity(getContext(), city);
                Logger.e("main_city=" + city);
                mLocationClient.stop(); //获得城市后停止定位
            }
        }
    }
}
