/*
 * Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map), which no registry serves here:
 * an icon at a point of the map. MapView shows it as a clickable image.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    final LatLng position;
    final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }
}
