/*
 * Stand-in for the Baidu map SDK's BaiduMapNavigation (com.baidu.mapapi.navi), which no registry
 * serves here. There is no Baidu Map app here: with web navigation allowed, opening navigation
 * opens in the browser a plain route URL of this stand-in's own (https://navi.example/route, the
 * start and end points and names as query parameters); otherwise it throws
 * BaiduMapAppNotSupportNaviException, which the app catches.
 */
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

    private static boolean supportWebNavi;

    public static void setSupportWebNavi(boolean support) {
        supportWebNavi = support;
    }

    public static void openBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        if (!supportWebNavi) {
            throw new BaiduMapAppNotSupportNaviException("navigation is not available");
        }
        Uri uri = Uri.parse("https://navi.example/route").buildUpon()
                .appendQueryParameter("start", option.startPoint.latitude + "," + option.startPoint.longitude)
                .appendQueryParameter("start_name", option.startName)
                .appendQueryParameter("end", option.endPoint.latitude + "," + option.endPoint.longitude)
                .appendQueryParameter("end_name", option.endName)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
