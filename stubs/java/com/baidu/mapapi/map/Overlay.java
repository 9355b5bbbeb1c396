/*
 * Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map), which no registry serves here:
 * something drawn on the map, with the extra data the app attached to it.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    Bundle extraInfo;

    Overlay() {
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
