/*
 * Turns a day count into a payout period and then into per-period amounts. A ratio is read from a
 * JSON array held in a string resource, scaled by 135, divided by the release rate from the saved
 * settings, and rounded to whole periods. The value methods then spread a price over that period
 * and format it with two decimals. When the ratio cannot be read they return an empty string
 * instead.
 */
package com.obvalor.shop.utils;

import android.content.Context;

import com.obvalor.shop.R;
import com.obvalor.shop.home.model.SettingModel;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class ReturnUtil  {

    //收益计算
    public static Double getReturnItem(Context context, int day) throws JSONException {
        // The resource is parsed again on every call. The index is day-1, so day 1 reads the first
        // element; day 0 or a day past the array's end makes getDouble throw JSONException.
        String array = context.getString(R.string.new_ratio_array);
        JSONArray jsonArray = new JSONArray(array);
        double result = jsonArray.getDouble(day-1);
        return result;
    }

    public static String getPeriod(Context context, int multiple) throws JSONException {
        SettingModel setting = SharedPrefs.getSetting(context);
        String decodedString = "";
        // Example: a ratio of 2.0 and a release rate of 27 give 2.0 * 135 / 27 = 10.0, so the
        // result is "10". Math.round rounds halves up.
        double result = getReturnItem(context, multiple) * 135.0 / setting.getReleaseRate();
        decodedString = String.format(Locale.CHINA, "%d", Math.round(result));
        return decodedString;
    }

    /**
     * Computes the same value as getPeriod but returns it as an int, for use in arithmetic.
     */
    public static int getPerioid(Context context, int multiple) throws JSONException{
        SettingModel setting = SharedPrefs.getSetting(context);
        return (int)Math.round(getReturnItem(context, multiple) * 135.0 / setting.getReleaseRate());
    }

    public static String getStoreValue(Context context, int days, String price, double storeValue) {

        // The price must be numeric text. Double.valueOf throws NumberFormatException otherwise,
        // and that exception is not caught here.
        double interest = Double.valueOf(price);
        int period = 0;
        try{
            period = getPerioid(context, days);
        }catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        // Example: price "5", 10 days and a period of 10 give 5 * 10 * 2 / 100 / 10 = 0.1,
        // formatted "0.10". The fixed Locale.CHINA keeps the output from depending on the device
        // locale.
        double store = interest * days * 2 / 100.0 / period;
        String decodedString = String.format(Locale.CHINA, "%.2f", store);
        return decodedString;
    }

    public  static String getBuyerValue(Context context, int days, String price) {

        double rentPerDay = Double.valueOf(price);

        int period = 0;
        try{
            period = getPerioid(context, days);
        }catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        // Example: price "30" over a period of 10 gives 3.0, formatted "3.00".
        double buyer = rentPerDay / period;
        String decodedString = String.format(Locale.CHINA, "%.2f", buyer);
        return decodedString;
    }

    public static String getStoreValue(Context context, int days, String price, double storeValue, int multiple) {

        double interest = Double.valueOf(price);
        int period = 0;
        try{
            period = getPerioid(context, days);
        }catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        // This is the earlier formula scaled by multiple. Example: price "5", multiple 2, 10 days
        // and a period of 10 give 0.2, formatted "0.20".
        double store = interest * multiple * days * 2 / 100.0 / period;
        String decodedString = String.format(Locale.CHINA, "%.2f", store);
        return decodedString;
    }

    public  static String getBuyerValue(Context context, int days, String price, int multiple) {

        double rentPerDay = Double.valueOf(price);

        int period = 0;
        try{
            period = getPerioid(context, days);
        }catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        // Example: price "30" with multiple 2 over a period of 10 gives 6.0, formatted "6.00".
        double buyer = rentPerDay * multiple / period;
        String decodedString = String.format(Locale.CHINA, "%.2f", buyer);
        return decodedString;
    }

}
