/*
 * Computes great-circle distances between coordinates and derives map bounds and a zoom level from
 * a set of points. getZoomLevel finds the farthest point from the center through getMaxDistance,
 * which calls distance once per point.
 */
package com.obvalor.shop.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 两点距离及地图范围、缩放级别的计算
 */

public class LocationUtil {

    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        // Uses the spherical law of cosines. The next line clamps the result to [-1, 1], because
        // rounding can push it just outside that range and acos then returns NaN.
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(Math.max(-1d, Math.min(1d, dist)));
        dist = rad2deg(dist);
        // Degrees of arc times 60 give nautical miles, times 1.1515 give statute miles and times
        // 1.609344 give kilometres.
        dist = dist * 60 * 1.1515 * 1.609344;
        return dist;
    }

    public static String distanceStr(double lat1, double lon1, double lat2, double lon2) {
        double distance = distance(lat1, lon1, lat2, lon2);
        // Below 10 km the distance is shown in whole metres, truncated, so 2.3456 km gives 2345m,
        // while 12.9 km gives 12km.
        if (distance <10) {
            return (int)(distance * 1000)+ "m";
        }else {
            return ((int)distance)+"km";
        }
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * 获取拐点之间的最大 bound
     *
     * @param points
     * @return
     */
    public static LatLngBounds getBound(List<LatLng> points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng lat : points) {
            builder = builder.include(lat);
        }
        return builder.build();
    }

    /**
     * @param points 所有的拐点
     * @param clat 中心点的纬度
     * @param clon 中心点的经度
     * @return
     */
    public static double getMaxDistance(List<LatLng> points, double clat, double clon) {
        List<Double> distances = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            LatLng latLng = points.get(i);
            distances.add(distance(latLng.latitude, latLng.longitude, clat, clon));
        }
        // Throws NoSuchElementException when points is empty.
        return Collections.max(distances);
    }

    /**
     *
     * @param points
     * @param clat 中心点的纬度
     * @param clon 中心点的经度
     * @return
     */
    public static float getZoomLevel(List<LatLng> points, double clat, double clon) {
        // 最大的距离
        double max_distance = getMaxDistance(points, clat, clon) * 1000d;

        // With d in metres, level = 21 − log2(d / 30), so 3000 m gives 21 − log2(100) ≈ 14.36. A
        // zero distance keeps 21 and avoids taking the log of 0.
        double level = max_distance > 0 ? 21 - (Math.log10(max_distance / 30d) / Math.log10(2d)) : 21;

        Logger.d("max_distance=" + max_distance+"\nlevel="+level);
        return (float) level;
    }

}
