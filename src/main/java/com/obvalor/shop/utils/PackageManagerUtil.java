package com.obvalor.shop.utils;

import android.content.pm.PackageManager;

import com.obvalor.shop.PaiShopApp;

/**
 * Tells whether other apps the code hands work to are installed.
 */
public class PackageManagerUtil {

    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    /**
     * True when the Baidu Map app is installed on the device.
     */
    public static boolean haveBaiduMap() {
        PaiShopApp app = PaiShopApp.getApplication();
        if (app == null) {
            return false;
        }
        try {
            app.getPackageManager().getPackageInfo(BAIDU_MAP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
