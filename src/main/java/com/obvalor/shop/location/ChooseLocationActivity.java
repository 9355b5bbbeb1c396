/*
 * Map screen where the user taps a point and confirms its reverse-geocoded address. onCreate
 * initialises the map SDK and requests fine location; once that is granted, a one-shot device fix
 * is started. It then sets up the map and controls. If the intent carries non-zero LATITUDE and
 * LONGITUDE, the map centres and pins that point instead of following the device. A map tap moves
 * and pins the point and starts a reverse geocode, whose result is kept in `result`; confirm turns
 * it into an EBSelectedLocation posted on EventBus. The orientation sensor feeds the heading that
 * setMyLocation draws, and lifecycle callbacks forward to the MapView, sensor and location client.
 */
package com.obvalor.shop.location;

import android.Manifest;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.events.EBSelectedLocation;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ChooseLocationActivity extends BaseWithAnimActivity implements View.OnClickListener, SensorEventListener, OnGetGeoCoderResultListener, EasyPermissions.PermissionCallbacks {

    private MapView mapView;
    private BaiduMap mBaiduMap;
    public LocationClient mLocationClient;
    /**
     * Registered on the location client in initLocation and unregistered in onDestroy.
     */
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * Previous orientation reading, compared in onSensorChanged to ignore small jitter.
     */
    private Double lastX = 0.0;
    private SensorManager mSensorManager;
    protected TextView titleTxt;
    protected ImageView positionImg, zoominImg, zoomoutImg;
    /**
     * Heading in whole degrees taken from the sensor; used only when setMyLocation builds the
     * location data.
     */
    protected int mCurrentDirection = 0;
    /**
     * Last device fix. 0.0 means no fix yet, and the position button does nothing while either
     * coordinate is 0.
     */
    protected double mCurrentLat = 0.0;
    protected double mCurrentLon = 0.0;
    /**
     * Point supplied by the caller; only when both values are non-zero is it shown instead of the
     * device position.
     */
    protected double destLat = 0.0;
    protected double destLon = 0.0;
    /**
     * Accuracy radius of the last fix, 100 until one arrives.
     */
    protected float mCurrentAccracy = 100f;
    /**
     * Zoom that moveMap keeps when recentring. updateMap first refreshes it from the map's live
     * zoom.
     */
    protected float zoomLevel = 15;
    protected MyLocationData locData;
    protected MyLocationConfiguration.LocationMode mCurrentMode;
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";
    private static final int REQUEST_CODE_LOCATION = 1;
    /**
     * While true, an incoming fix recentres the map. A preset point sets it false, and the
     * position button sets it true again.
     */
    private boolean isMyLocation = true;

    private BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.map_pin);

    private GeoCoder mSearch = null;
    /**
     * Last successful reverse geocode. It stays null until a tapped point resolves, and
     * sendLocationData does nothing while it is null.
     */
    private ReverseGeoCodeResult result = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_location);
        // Initialises the map SDK before initUI looks up the MapView and its map.
        SDKInitializer.initialize(this);

        // Starts location at once if already granted; otherwise it shows the request, whose answer
        // returns through onRequestPermissionsResult.
        requestCodeLocationPermissions();

        initUI();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            destLat = bundle.getDouble(LATITUDE);
            destLon = bundle.getDouble(LONGITUDE);
            Logger.d("lat===" + destLat + "\nlon====" + destLon);

        }
        // Zero means "no point given". For example, LATITUDE 31.2 with LONGITUDE 121.5 pins that
        // point, while a missing extra gives 0 from getDouble and the map follows the device
        // instead.
        if (destLat != 0 && destLon != 0) {
            isMyLocation = false;
            moveMap(destLat, destLon);
            LatLng latlng = new LatLng(destLat, destLon);
            OverlayOptions ooA = new MarkerOptions().position(latlng).icon(bdA);
            // Clearing first leaves only one pin on the map.
            mBaiduMap.clear();
            mBaiduMap.addOverlay(ooA);
        }


        // Created here and released in onDestroy; map taps use it for reverse lookups.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

    }

    private void initUI() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setVisibility(View.GONE);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText("地 图");
        findViewById(R.id.confirm_txt).setOnClickListener(this);

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        // Enables the location layer that setMyLocation later feeds.
        mBaiduMap.setMyLocationEnabled(true);

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param latLng 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng latLng) {
                // Recentres at the current zoomLevel, replaces the pin and asks for the address.
                // The answer arrives asynchronously in onGetReverseGeoCodeResult. isMyLocation is
                // not changed here, so a later fix can still recentre the map.
                moveMap(latLng.latitude, latLng.longitude);
                LatLng latlng = new LatLng(latLng.latitude, latLng.longitude);
                OverlayOptions ooA = new MarkerOptions().position(latlng).icon(bdA);
                mBaiduMap.clear();
                mBaiduMap.addOverlay(ooA);
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(latLng).newVersion(1));
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps unhandled here, so they do not pin a point.
                return false;
            }
        });

        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        // FOLLOWING replaces the NORMAL mode set above. true enables the direction arrow, and null
        // keeps the default icon.
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, null));
        MapStatus.Builder builder = new MapStatus.Builder();
        // Overlook 0 keeps the map flat rather than tilted.
        builder.overlook(0);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        positionImg = (ImageView) findViewById(R.id.map_position_img);
        positionImg.setOnClickListener(this);
        zoominImg = (ImageView) findViewById(R.id.map_zoomin_img);
        zoominImg.setOnClickListener(this);
        zoomoutImg = (ImageView) findViewById(R.id.map_zoomout_img);
        zoomoutImg.setOnClickListener(this);
    }

    private void updateMap(boolean inOut) {
        // Reads the live zoom so a step starts from any pinch zoom. For example, at 15.4 a zoom-in
        // animates to 16.4 and a zoom-out to 14.4.
        zoomLevel = mBaiduMap.getMapStatus().zoom;
        if (inOut) {
            zoomLevel += 1;
            MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(zoomLevel);
            mBaiduMap.animateMapStatus(status);
        } else {
            zoomLevel -= 1;
            MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(zoomLevel);
            mBaiduMap.animateMapStatus(status);
        }

    }

    /**
     * Only moves the camera; callers add any marker themselves.
     */
    private void moveMap(Double lat, Double lon) {
        Logger.d("move-lat=" + lat + "\nlon=" + lon + "\ncur=" + mCurrentLat + " " + mCurrentLon);
        LatLng cenpt = new LatLng(lat, lon);

        MapStatus.Builder builder = new MapStatus.Builder();
//设置缩放中心点；缩放比例；
        builder.target(cenpt).zoom(zoomLevel);
//给地图设置状态
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private void setMyLocation() {
        // Combines the last fix, its accuracy and the sensor heading. This is called only from the
        // position button, so the location layer gets data only after that press.
        locData = new MyLocationData.Builder().accuracy(mCurrentAccracy).direction(mCurrentDirection).latitude(mCurrentLat).longitude(mCurrentLon).build();
        mBaiduMap.setMyLocationData(locData);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // First value of the orientation sensor reading, the azimuth in degrees.
        double x = sensorEvent.values[SensorManager.DATA_X];
        // Only jumps over 1 degree update the heading. For example, with lastX 90.0 a reading of
        // 90.6 is ignored, but 91.5 sets direction 91.
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int) x;
        }
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A failed lookup keeps the previous result, so confirm still sends the last address that
        // resolved.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        this.result = result;
        Toast.makeText(getApplicationContext(), result.getAddress(), Toast.LENGTH_LONG).show();
        Logger.d("result=" + result.getAddress() + "\ncity=" + result.getAddressDetail().city + "\nlat=" + result.getLocation().latitude + "\nlon=" + result.getLocation().longitude);
    }

    /**
     * Handles fixes from LocationClient and stores them for the position button and setMyLocation.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            if (isMyLocation) {
                moveMap(mCurrentLat, mCurrentLon);
            }
            // Stopping after the first fix makes location one-shot. The position button then
            // reuses the stored coordinates rather than asking for a new fix.
            mLocationClient.stop();
        }

    }

    private void initLocation() {
        // Guard against starting twice. Both the annotated permission method and
        // onPermissionsGranted can call this after a grant.
        if (mLocationClient != null) {
            return;
        }
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//设置百度专用坐标系
        option.setOpenGps(true);
        option.setIsNeedAddress(true);//设置是否返回地址信息（位置语义化信息）
        option.setEnableSimulateGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void sendLocationData() {
        // nothing has been picked on the map yet
        if (result == null) {
            return;
        }
        // Copies the address, city and geocoder location of the resolved point, marks it
        // successful, posts it, then closes the screen.
        EBSelectedLocation ebSelectedLocation = new EBSelectedLocation();
        ebSelectedLocation.address = result.getAddress();
        ebSelectedLocation.city = result.getAddressDetail().city;
        ebSelectedLocation.latitude = result.getLocation().latitude;
        ebSelectedLocation.longitude = result.getLocation().longitude;
        ebSelectedLocation.success = true;
        EventBus.getDefault().post(ebSelectedLocation);
        finish();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.confirm_txt:
                sendLocationData();
                break;
            case R.id.map_position_img:
                Logger.d("map_position_img");
                // Acts only once a fix has arrived. It also turns following back on and pushes the
                // stored fix to the location layer.
                if (mCurrentLat != 0 && mCurrentLon != 0) {
                    moveMap(mCurrentLat, mCurrentLon);
                    isMyLocation = true;
                    setMyLocation();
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
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is null when permission was never granted, because initLocation never ran.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        // Releases the geocoder and the map view created during onCreate.
        mSearch.destroy();
        mapView.onDestroy();
        mapView = null;
        mBaiduMap.setMyLocationEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // The sensor listener is added on resume and removed in onStop, so heading updates stop
        // while the screen is hidden.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);

    }

    @Override
    public void onStop() {
        super.onStop();
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied and re-run the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * EasyPermissions re-invokes this method once request code 1 is granted, so initLocation may
     * also run from onPermissionsGranted; its null guard absorbs the second call.
     */
    @AfterPermissionGranted(REQUEST_CODE_LOCATION)
    private void requestCodeLocationPermissions() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            initLocation();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_required), REQUEST_CODE_LOCATION, perms);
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
}
