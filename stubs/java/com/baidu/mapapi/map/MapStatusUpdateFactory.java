/*
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory (com.baidu.mapapi.map), which no
 * registry serves here.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current) {
                return new MapStatus(status.target != null ? status.target : current.target,
                        Float.isNaN(status.zoom) ? current.zoom : status.zoom,
                        Float.isNaN(status.overlook) ? current.overlook : status.overlook);
            }
        };
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current) {
                return new MapStatus(current.target, zoom, current.overlook);
            }
        };
    }

    /**
     * Centres the box and takes the largest zoom at which it fits in width x height pixels; when
     * no zoom fits that (a single point, or no size) the zoom stays.
     */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current) {
                LatLng center = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                        (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
                double dx = MapView.worldX(bounds.northeast.longitude, 0) - MapView.worldX(bounds.southwest.longitude, 0);
                double dy = MapView.worldY(bounds.southwest.latitude, 0) - MapView.worldY(bounds.northeast.latitude, 0);
                double zoom = Math.log(Math.min(width / dx, height / dy)) / Math.log(2);
                if (Double.isInfinite(zoom) || Double.isNaN(zoom)) {
                    return new MapStatus(center, current.zoom, current.overlook);
                }
                return new MapStatus(center, (float) zoom, current.overlook);
            }
        };
    }
}
