/*
 * Shows a Baidu map centred on a destination from the launching intent, pins it with a marker, and
 * tracks the device position through a single location request. onCreate asks for fine-location
 * permission, builds the views and reads the destination extras. When both destination coordinates
 * are non-zero, it draws the pin and stops later location fixes from recentring the map. The store
 * model arrives through the intent and may be replaced by a fetch keyed on the store id; tapping
 * the marker opens a dialog for that store. The guide buttons send the route to the Baidu Map app
 * when it is installed, and otherwise to Baidu SDK navigation with web navigation enabled.
 */
package com.obvalor.shop.location;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.DegreeModel;
import com.obvalor.shop.guide.StoreDetailActivity;
import com.obvalor.shop.guide.loader.StoreLoader;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.LocationUtil;
import com.obvalor.shop.utils.PackageManagerUtil;
import com.obvalor.shop.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MapViewActivity extends BaseWithAnimActivity implements
        View.OnClickListener,
        EasyPermissions.PermissionCallbacks {

    protected MyLocationConfiguration.LocationMode mCurrentMode;
    protected MyLocationData locData;

    private MapView mapView;
    private BaiduMap mBaiduMap;
    private BitmapDescriptor markerIcon;
    public LocationClient mLocationClient;
    /**
     * Created along with the activity, so the same instance is registered in initLocation and
     * unregistered in onDestroy.
     */
    private MyLocationListener myListener = new MyLocationListener();

    protected TextView titleTxt;
    private Double lastX = 0.0;
    protected int mCurrentDirection = 0;
    /**
     * Latest device fix, written by the location listener. 0.0 means no fix yet, and the position
     * button checks for that before acting.
     */
    protected double mCurrentLat = 0.0;
    protected double mCurrentLon = 0.0;
    /**
     * Destination from the intent extras. When either value stays 0, the screen behaves as an
     * own-location map and keeps following the device.
     */
    protected double destLat = 0.0;
    protected double destLon = 0.0;
    protected String destName = "";
    protected float mCurrentAccracy = 100;
    /**
     * Last zoom applied by moveMap. The location callback reuses it when it recentres the map.
     */
    protected float zoomLevel = 15;

    protected ImageView positionImg;
    protected ImageView zoominImg;
    protected ImageView zoomoutImg;
    protected ImageView guideImg;

    private Dialog storeDialog;
    private StoreLoader loader;
    protected TextView storeNameTxt;
    /**
     * While true, a location fix recentres the map on the device. It becomes false when a
     * destination is given, and true again after the position button is used.
     */
    private boolean isMyLocation = true;

    public static final String STORE_ID = "STORE_ID";
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";
    public static final String NAME = "NAME";
    public static final String STORE = "STORE";
    public static final String PRODUCT = "PRODUCT";

    private static final int REQUEST_CODE_LOCATION = 1;

    /**
     * 0 means no id was passed. loadStoreDetail then skips the fetch, and the dialog's enter
     * button closes this screen instead of opening the store page.
     */
    private long storeId;
    private StoreDetailModel store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);
        // Runs before initUI. When permission is already held, the location client starts at once;
        // otherwise initLocation waits for the grant callback.
        requestCodeLocationPermissions();
        initUI();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getDouble returns 0.0 for a missing key, and the check below reads that as no
            // destination.
            destLat = bundle.getDouble(LATITUDE);
            destLon = bundle.getDouble(LONGITUDE);
            destName = bundle.getString(NAME);
            storeId = bundle.getLong(STORE_ID);
            store = bundle.getParcelable(STORE);

            Logger.d("lat===" + destLat + "\nlon====" + destLon + "storeId=" + storeId);

            storeNameTxt.setText(destName);
        }

        // Both coordinates must be non-zero, so a destination lying exactly on latitude 0 or
        // longitude 0 is treated as absent. Clearing the overlays first leaves this one pin on the
        // map.
        if (destLat != 0 && destLon != 0) {
            isMyLocation = false;
            moveMap(destLat, destLon, zoomLevel);
            LatLng point = new LatLng(destLat, destLon);
            MarkerOptions option = new MarkerOptions()
                    .position(point)
                    .icon(markerIcon);
            mBaiduMap.clear();
            mBaiduMap.addOverlay(option);
        }

        // Created after the extras are read, because loadStoreDetail depends on storeId being set.
        loader = new StoreLoader(this);
        loadStoreDetail();
    }

    /**
     * Wires the title bar, map controls and marker tap handler. markerIcon is created here and
     * must exist before onCreate adds the destination pin.
     */
    private void initUI() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setVisibility(View.GONE);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText("地 图");

        storeNameTxt = (TextView) findViewById(R.id.name_txt);

        guideImg = (ImageView) findViewById(R.id.guide_img);
        guideImg.setOnClickListener(this);

        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_pin);

        mapView = (MapView) findViewById(R.id.bmapView);
        // 隐藏缩放控件
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // FOLLOWING overwrites the NORMAL mode set earlier before the configuration is built, so
        // FOLLOWING is the mode the map receives.
        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, null));
        MapStatus.Builder builder = new MapStatus.Builder();
        // Overlook 0 animates the map to a flat, untilted view.
        builder.overlook(0);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (MapViewActivity.this.store != null) {
                    openStoreDialog(MapViewActivity.this.store);
                }
                // Returning true marks the tap as handled. If no store model is available, the tap
                // does nothing.
                return true;
            }
        });

        positionImg = (ImageView) findViewById(R.id.map_position_img);
        positionImg.setOnClickListener(this);
        zoominImg = (ImageView) findViewById(R.id.map_zoomin_img);
        zoominImg.setOnClickListener(this);
        zoomoutImg = (ImageView) findViewById(R.id.map_zoomout_img);
        zoomoutImg.setOnClickListener(this);
    }

    /**
     * Refreshes store from the server by id and shows its name. With id 0, the parcelled store
     * from the intent, if any, stays in use.
     */
    private void loadStoreDetail() {
        if (storeId == 0) {
            return;
        }
        loader.getStoreDetail(storeId, new ResponseCallBack() {

            @Override
            public void onSuccess(JSONObject jsonResponse) {
                try {
                    // A null parse result leaves the parcelled store in place.
                    StoreDetailModel parsed = StoreDetailModel.parseJSON(jsonResponse.optJSONObject("store"));
                    if(parsed != null) {
                        store = parsed;
                        storeNameTxt.setText(store.getStoreName());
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

    /**
     * Builds a dialog that cannot be dismissed by back press or outside taps; it closes only
     * through its close or enter buttons. Its guide button is routed to this activity's onClick,
     * which leads to openBaiduMap.
     */
    private void openStoreDialog(final StoreDetailModel store) {
        storeDialog = new Dialog(this);
        storeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        storeDialog.setContentView(R.layout.dialog_store_info);
        storeDialog.setCancelable(false);
        final ImageView storeImg = (ImageView) storeDialog.findViewById(R.id.store_img);
        final ImageView degreeImg = (ImageView) storeDialog.findViewById(R.id.degree_img);
        final ImageView guideImg = (ImageView) storeDialog.findViewById(R.id.dialog_guide_img);
        guideImg.setOnClickListener(this);

        TextView nameTxt = (TextView) storeDialog.findViewById(R.id.name_txt);
        TextView distanceTxt = (TextView) storeDialog.findViewById(R.id.distance_txt);
        TextView introTxt = (TextView) storeDialog.findViewById(R.id.intro_edit);

        GlideApp.with(MapViewActivity.this)
                .load("" + store.getStoreImage())
                .into(storeImg);

        Logger.d("degreeId=" + store.getUser().getDegree_id());

        List<DegreeModel> degrees = SharedPrefs.getDegrees(degreeImg.getContext());
        // Hidden up front, so it stays hidden when no degree in the stored list matches the store
        // owner's degree id. The loop stops at the first match.
        degreeImg.setVisibility(View.GONE);
        for (DegreeModel g : degrees) {
            if (store.getUser().getDegree_id() == g.getId()) {
                // 没有等级图片时隐藏
                if(g.getImage().equals("null")) {
                    degreeImg.setVisibility(View.GONE);
                } else {
                    GlideApp.with(degreeImg.getContext())
                            .load("" + g.getImage())
                            .into(degreeImg);
                    degreeImg.setVisibility(View.VISIBLE);
                }
                break;
            }
        }

        nameTxt.setText(store.getStoreName());
        introTxt.setText(store.getIntroduction());
        // Distance is measured from the position stored in SharedPrefs, not from this screen's
        // live fix in mCurrentLat and mCurrentLon.
        distanceTxt.setText(LocationUtil.distanceStr(SharedPrefs.getMyLat(MapViewActivity.this),
                SharedPrefs.getMyLon(MapViewActivity.this),
                store.getLatitude(), store.getLongitude()));
        storeDialog.findViewById(R.id.close_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storeDialog.cancel();
            }
        });
        storeDialog.findViewById(R.id.enter_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storeDialog.cancel();
                if(storeId == 0){
                    finish();
                } else {
                    Intent intent = new Intent(getApplicationContext(), StoreDetailActivity.class);
                    // The store page receives the id from the model itself, under the key
                    // store_id.
                    intent.putExtra("store_id", store.getStoreId());
                    startActivity(intent);
                }
            }
        });
        storeDialog.show();
    }

    /**
     * Starts route guidance to the destination coordinates. The destination is named by the loaded
     * store when there is one, else by the name from the intent.
     */
    private void openBaiduMap() {
        LatLng myLocation = new LatLng(mCurrentLat, mCurrentLon);
        LatLng destLocation = new LatLng(destLat, destLon);

        if (PackageManagerUtil.haveBaiduMap()) {
            try {
                Intent intent = new Intent();
                // The name is URI-encoded so spaces or a pipe inside it cannot break the query's
                // name:...|latlng: structure. mode=driving asks the app for a driving route.
                intent.setData(Uri.parse("baidumap://map/direction?destination=name:" +
                        Uri.encode(store != null ? store.getStoreName() : destName) + "|latlng:" + destLat + "," + destLon + "&mode=driving&rc=cab"));
                startActivity(intent); //启动调用
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without the app, the SDK route starts from the current fix held in mCurrentLat and
            // mCurrentLon.
            NaviParaOption para = new NaviParaOption()
                    .startPoint(myLocation)
                    .endPoint(destLocation)
                    .startName("我的位置")
                    .endName(store != null ? store.getStoreName() : destName);

            try {
                // Enables the SDK's web navigation. If the SDK still throws
                // BaiduMapAppNotSupportNaviException, the failure is only logged.
                BaiduMapNavigation.setSupportWebNavi(true);
                BaiduMapNavigation.openBaiduMapNavi(para, MapViewActivity.this);
            } catch (BaiduMapAppNotSupportNaviException e) {
                Logger.e("not_support_baidumap");
                e.printStackTrace();
            }
        }
    }

    /**
     * Zooms one level relative to the map's current zoom; for example, 15 becomes 16 when zooming
     * in or 14 when zooming out. No range check is made here.
     */
    private void updateMap(boolean isZoomIn) {
        float currentZoom = mBaiduMap.getMapStatus().zoom;
        if (isZoomIn) {
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(currentZoom + 1);
            mBaiduMap.animateMapStatus(msu);
        } else {
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(currentZoom - 1);
            mBaiduMap.animateMapStatus(msu);
        }
    }

    private void moveMap(Double lat, Double lon, float level) {
        Logger.d("move-lat=" + lat + "\nlon=" + lon + "\ncur=" + mCurrentLat + " " + mCurrentLon + "\nzoom=" + level);
        // Stored so later location fixes recentre the map at this same zoom.
        zoomLevel = level;
        // 先移动，再缩放，保证地图居中显示
        LatLng cenpt = new LatLng(lat, lon);
        MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
        mapStatusBuilder.target(cenpt);
        mapStatusBuilder.target(cenpt).zoom(level);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()));
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoomLevel);
        mBaiduMap.animateMapStatus(msu);
    }

    /**
     * Asks LocationUtil for a zoom level from the single destination point and the current fix,
     * then centres on the fix at that level, which also becomes the stored zoomLevel.
     */
    private void moveMyLocation() {
        List<LatLng> points = new ArrayList<>();
        points.add(new LatLng(destLat, destLon));
        float level = LocationUtil.getZoomLevel(points, mCurrentLat, mCurrentLon);
        Logger.d("zoomLevel=" + level);
        moveMap(mCurrentLat, mCurrentLon, level);
    }

    /**
     * Pushes the current fix, accuracy radius and heading to the map's location layer, which draws
     * the device position.
     */
    private void setMyLocation() {
        locData = new MyLocationData.Builder()
                .accuracy(mCurrentAccracy)
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(mCurrentDirection).latitude(mCurrentLat)
                .longitude(mCurrentLon).build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);
    }

    /**
     * The null guard matters because the method can be reached from onCreate, from the annotated
     * rerun and from onPermissionsGranted; only one client is ever created.
     */
    private void initLocation() {
        if (mLocationClient != null) {
            return;
        }
        mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        option.setOpenGps(true);
        //设置使用gps
        option.setIsNeedAddress(true);
        //设置需要地址信息
        option.setEnableSimulateGps(true);
        //设置允许模拟gps结果
        mLocationClient.setLocOption(option);
        // Starts the request. The listener stops the client after its first fix, so each start
        // yields one handled fix.
        mLocationClient.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.guide_img:
                openBaiduMap();
                break;
            case R.id.dialog_guide_img:
                openBaiduMap();
                break;
            case R.id.map_position_img:
                Logger.d("map_position_img");
                // Acts only once a fix exists. The location data is set first, and the camera
                // moves 200 ms later. Setting isMyLocation lets any later fix recentre the map
                // again.
                if (mCurrentLat != 0 && mCurrentLon != 0) {
                    setMyLocation();
                    mapView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moveMyLocation();
                        }
                    }, 200);
                    isMyLocation = true;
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
            default:
        }
    }

    /**
     * Stores each fix and recentres on it only in own-location mode, then stops the client.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            // getRadius supplies the accuracy radius that setMyLocation passes to the map.
            mCurrentAccracy = location.getRadius();
            if (isMyLocation) {
                moveMap(mCurrentLat, mCurrentLon, zoomLevel);
            }
            mLocationClient.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client exists only if location permission was granted, hence the null check.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        mapView.onDestroy();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 重新开启交互
        mapView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止交互
        mapView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and reruns the @AfterPermissionGranted method once every requested
        // permission is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Because EasyPermissions reruns this method after a grant and onPermissionsGranted also calls
     * initLocation, the guard in initLocation absorbs the duplicate start.
     */
    @AfterPermissionGranted(REQUEST_CODE_LOCATION)
    private void requestCodeLocationPermissions() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            initLocation();
        } else {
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

    /**
     * On denial no client is started, mCurrentLat stays 0 and the position button does nothing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
