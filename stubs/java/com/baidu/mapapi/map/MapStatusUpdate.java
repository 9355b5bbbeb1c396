/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map), which no registry
 * serves here: a change of the map status, made by MapStatusUpdateFactory.
 */
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {

    MapStatusUpdate() {
    }

    abstract MapStatus apply(MapStatus current);
}
