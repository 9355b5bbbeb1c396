/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map), which no registry serves here.
 * A FrameLayout without map tiles: it keeps a BaiduMap and shows each of its markers as an image
 * placed by a Web Mercator projection of the map's centre and zoom (256 px world at zoom 0).
 * Tapping a marker image calls the map's marker listener; tapping elsewhere calls its map click
 * listener with the point under the finger.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    void showOverlays(List<Overlay> overlays) {
        removeAllViews();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                final Marker marker = (Marker) overlay;
                ImageView image = new ImageView(getContext());
                if (marker.icon != null) {
                    image.setImageResource(marker.icon.resourceId);
                }
                image.setTag(marker);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        map.markerClicked(marker);
                    }
                });
                addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Places each marker image with its bottom centre on the marker's point.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        MapStatus status = map.getMapStatus();
        double centerX = worldX(status.target.longitude, status.zoom);
        double centerY = worldY(status.target.latitude, status.zoom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Marker marker = (Marker) child.getTag();
            int x = (int) Math.round(getWidth() / 2.0 + worldX(marker.position.longitude, status.zoom) - centerX);
            int y = (int) Math.round(getHeight() / 2.0 + worldY(marker.position.latitude, status.zoom) - centerY);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(x - w / 2, y - h, x - w / 2 + w, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            MapStatus status = map.getMapStatus();
            double x = worldX(status.target.longitude, status.zoom) + event.getX() - getWidth() / 2.0;
            double y = worldY(status.target.latitude, status.zoom) + event.getY() - getHeight() / 2.0;
            map.mapClicked(new LatLng(latitudeAt(y, status.zoom), longitudeAt(x, status.zoom)));
        }
        return true;
    }

    private static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double worldX(double longitude, float zoom) {
        return (longitude + 180) / 360 * worldSize(zoom);
    }

    static double worldY(double latitude, float zoom) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }

    private static double longitudeAt(double x, float zoom) {
        return x / worldSize(zoom) * 360 - 180;
    }

    private static double latitudeAt(double y, float zoom) {
        double n = Math.PI * (1 - 2 * y / worldSize(zoom));
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
