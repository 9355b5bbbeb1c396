/*
 * Stand-in for the Baidu map SDK's BaiduMapNavigation (com.baidu.mapapi.navi), which no registry
 * serves here. There is neither a Baidu Map app nor web navigation here, so opening navigation
 * opens nothing and throws BaiduMapAppNotSupportNaviException, which the app catches.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    private static boolean supportWebNavi;

    public static void setSupportWebNavi(boolean support) {
        supportWebNavi = support;
    }

    public static void openBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("navigation is not available");
    }
}
