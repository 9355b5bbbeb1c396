/*
 * Stand-in for the Baidu map SDK's GeoCodeResult (com.baidu.mapapi.search.geocode), which no
 * registry serves here: the answer to a forward geocode, which the app never asks for.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
