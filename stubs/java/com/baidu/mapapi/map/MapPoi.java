/*
 * Stand-in for the Baidu map SDK's MapPoi (com.baidu.mapapi.map), which no registry serves here:
 * a labelled place on the base map. The stand-in map has no base map, so none is ever tapped.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
