/*
 * Loads the bundled city and province lists from the app's assets and turns them into AreaModel
 * lists. Each get method reads the whole asset into a UTF-8 string, parses it as a JSONArray and
 * hands the array to AreaModel.parseJSONArray. The city and province paths differ only in the
 * asset name.
 */
package com.obvalor.shop.utils;

import android.content.Context;

import com.obvalor.shop.location.model.AreaModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AreaUtil {

    public static String loadCitiesJSON(Context context) {
        String json = null;
        try {
            // The buffer is sized from available() and filled by a single read call before being
            // decoded as UTF-8. An IOException is printed and makes the method return null.
            InputStream is = context.getAssets().open("cities.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public static String loadProvincesJSON(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("provinces.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * Throws JSONException if the asset text is not a valid JSON array.
     */
    public static JSONArray getCitiesArray(Context context) throws JSONException {
        String json = loadCitiesJSON(context);
        JSONArray jsonArray = new JSONArray(json);
        return jsonArray;
    }

    public static List<AreaModel> getCities(Context context) throws JSONException {
        JSONArray jsonArray = getCitiesArray(context);
        return AreaModel.parseJSONArray(jsonArray);
    }

    public static JSONArray getProvincessArray(Context context) throws JSONException {
        String json = loadProvincesJSON(context);
        JSONArray jsonArray = new JSONArray(json);
        return jsonArray;
    }

    public static List<AreaModel> getProvinces(Context context) throws JSONException {
        JSONArray jsonArray = getProvincessArray(context);
        return AreaModel.parseJSONArray(jsonArray);
    }

}
