package com.obvalor.shop.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes and dp-to-pixel conversion.
 */
public class ScreenUtil {

    /**
     * Converts dp to pixels with the system display density.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
