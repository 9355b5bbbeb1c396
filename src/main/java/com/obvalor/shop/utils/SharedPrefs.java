/*
 * Keeps the app's session and user state in one private SharedPreferences file, one key per value,
 * each with a getter and a setter. Objects such as the settings, the profile and the degree list
 * are stored as Gson JSON strings and rebuilt on every read. Themes are stored as lowercase names
 * and mapped back to the Theme enum. Setters use apply(), which updates the in-memory values at
 * once and writes to disk in the background, so a getter called right after a setter already sees
 * the new value.
 */
package com.obvalor.shop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obvalor.shop.account.model.DegreeModel;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.home.model.SettingModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class SharedPrefs {

    /**
     * This is the preferences file name. Changing it would start a new, empty store and leave all
     * values saved so far behind in the old file.
     */
    private static final String SHARED_PREFS = "SHARED_PREFS";

    /**
     * These key strings are the storage contract: renaming one makes its getter fall back to the
     * default and ignore the value saved under the old key.
     */
    private static final String SETTING = "SETTING";
    private static final String IS_LOGGEDIN = "IS_LOGGEDIN";
    private static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    private static final String MY_CITY = "MY_CITY";
    private static final String MY_LAT = "MY_LAT";
    private static final String MY_LON = "MY_LON";
    private static final String MY_PROFILE = "MY_PROFILE";
    private static final String MY_ID = "MY_ID";
    private static final String DEVICE_TOKEN = "DEVICE_TOKEN";
    private static final String IS_INCHAT = "IS_INCHAT";
    private static final String IS_IN_HELP_CENTER = "IS_IN_HELP_CENTER";
    private static final String ENABLE_NOTIFICATION = "ENABLE_NOTIFICATION";

    private static final String BADGE = "BADGE";
    private static final String ASKED_TO_LOCK = "ASKED_TO_LOCK";
    private static final String DEGREES = "DEGREES";

    private static final String THEME = "THEME";

    /**
     * MODE_PRIVATE keeps the file readable only by this app, and every accessor goes through this
     * one file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no settings have been saved yet, so callers must handle null. Otherwise a
     * new Gson instance rebuilds the model from JSON.
     */
    public static SettingModel getSetting(Context context) {
        String setting = getPreferences(context).getString(SETTING, "");
        Gson gson = new Gson();
        if (setting.isEmpty()) {
            return null;
        }
        return gson.fromJson(setting, SettingModel.class);
    }

    public static void setSetting(Context context, SettingModel setting) {

        Gson gson = new Gson();
        String jsonSetting = gson.toJson(setting);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(SETTING, jsonSetting);
        editor.apply();

    }

    public static boolean isLoggedIn(Context context){
        return getPreferences(context).getBoolean(IS_LOGGEDIN, false);
    }

    public static void setLoggedIn(Context context, boolean isLoggedIn){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(IS_LOGGEDIN, isLoggedIn);
        editor.apply();
    }

    public static String getToken(Context context){
        // With no token saved, this returns an empty string rather than null.
        return getPreferences(context).getString(ACCESS_TOKEN, "");
    }

    public static void setToken(Context context, String token){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(ACCESS_TOKEN, token);
        editor.apply();
    }

    public static String getMyCity(Context context){
        // When no city has been saved, the fixed literal is returned as the default.
        return getPreferences(context).getString(MY_CITY, "北京市");
    }

    public static void setMyCity(Context context, String city){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(MY_CITY, city);
        editor.apply();
    }

    public static double getMyLat(Context context){
        // Coordinates are kept as floats, which hold about seven significant digits; a double such
        // as 116.40741234 comes back only to that precision. 41 is returned when nothing has been
        // saved.
        return getPreferences(context).getFloat(MY_LAT, 41);
    }

    public static void setMyLat(Context context, double lat){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putFloat(MY_LAT, (float) lat);
        editor.apply();
    }

    public static double getMyLon(Context context){
        // Returns 123 when nothing has been saved, with the same float precision as the latitude.
        return getPreferences(context).getFloat(MY_LON, 123);
    }

    public static void setMyLon(Context context, double lon){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putFloat(MY_LON, (float) lon);
        editor.apply();
    }

    /**
     * Gson returns null for the empty default, so with no saved profile this returns null.
     */
    public static UserProfileModel getMyProfile(Context context) {
        String myProfile = getPreferences(context).getString(MY_PROFILE, "");
        return new GsonBuilder()
                .serializeSpecialFloatingPointValues()
                .create()
                .fromJson(myProfile, UserProfileModel.class);
    }

    public static void setMyProfile(Context context, UserProfileModel profile) {

        // Without serializeSpecialFloatingPointValues, Gson throws when a profile double is NaN or
        // infinite. With it, such values are written out, and the reader is built the same way.
        String jsonProfile = new GsonBuilder()
                .serializeSpecialFloatingPointValues().create()
                .toJson(profile);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(MY_PROFILE, jsonProfile);
        editor.apply();

    }

    public static long getMyID(Context context){
        // Returns 0 when no ID has been saved.
        return getPreferences(context).getLong(MY_ID, 0);
    }

    public static void setMyID(Context context, long myID){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong(MY_ID, myID);
        editor.apply();
    }

    public static String getDeviceToken(Context context){
        return getPreferences(context).getString(DEVICE_TOKEN, "");
    }

    public static void setDeviceToken(Context context, String token){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(DEVICE_TOKEN, token);
        editor.apply();
    }

    public static boolean isInChat(Context context) {
        return getPreferences(context).getBoolean(IS_INCHAT, false);
    }

    public static void setIsInchat(Context context, boolean isInChat) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(IS_INCHAT, isInChat);
        editor.apply();
    }

    public static boolean isInHelpCenter(Context context) {
        return getPreferences(context).getBoolean(IS_IN_HELP_CENTER, false);
    }

    public static void setInHelpCenter(Context context, boolean isInHelpCenter) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(IS_IN_HELP_CENTER, isInHelpCenter);
        editor.apply();
    }

    public static int getBadge(Context context) {
        return getPreferences(context).getInt(BADGE, 0);
    }

    public static void setBadge(Context context, int badge) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(BADGE, badge);
        editor.apply();
    }

    public static boolean getAskedToLock(Context context) {
        return getPreferences(context).getBoolean(ASKED_TO_LOCK, false);
    }

    public static void setAskedToLock(Context context, boolean askedTo) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(ASKED_TO_LOCK, askedTo);
        editor.apply();
    }

    public static boolean enabledNotification(Context context) {
        // Defaults to true, so notifications stay enabled until they are explicitly turned off.
        return getPreferences(context).getBoolean(ENABLE_NOTIFICATION, true);
    }

    public static void setEnableNotification(Context context, boolean enabled) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(ENABLE_NOTIFICATION, enabled);
        editor.apply();
    }

    /**
     * Unlike the other object getters, this returns an empty list rather than null when nothing
     * has been saved.
     */
    public static List<DegreeModel> getDegrees(Context context) {
        String degrees = getPreferences(context).getString(DEGREES, "");
        if (degrees.isEmpty()) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        // The TypeToken keeps the DegreeModel element type that erasure would drop. Without it,
        // Gson would build a list of generic maps.
        Type listType = new TypeToken<List<DegreeModel>>(){}.getType();
        return gson.fromJson(degrees, listType);
    }

    public static void setDegrees(Context context, List<DegreeModel> degrees) {
        Gson gson = new Gson();
        String jsonDegrees = gson.toJson(degrees);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(DEGREES, jsonDegrees);
        editor.apply();
    }

    /**
     * Stored as the lowercase names "default", "red", "blue" and "etc" instead of by ordinal.
     */
    public enum Theme {
        DEFAULT,
        RED,
        BLUE,
        ETC
    }

    public static Theme getPrefTheme(Context context) {
        String theme = getPreferences(context).getString(THEME, "");
        Theme result;
        // A missing value, "default" and any unknown string all map to DEFAULT.
        switch (theme) {
            case "red":
                result = Theme.RED;
                break;
            case "blue":
                result = Theme.BLUE;
                break;
            case "etc":
                result = Theme.ETC;
                break;
            default:
                result = Theme.DEFAULT;
        }
        return result;
    }

    public static void setPrefTheme(Context context, Theme theme) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        String theme_sp = "";
        // Every constant is covered, so a theme is never saved as an empty string. Switching on a
        // null theme throws NullPointerException before anything is written.
        switch (theme) {
            case DEFAULT:
                theme_sp = "default";
                break;
            case RED:
                theme_sp = "red";
                break;
            case BLUE:
                theme_sp = "blue";
                break;
            case ETC:
                theme_sp = "etc";
                break;
        }
        editor.putString(THEME, theme_sp);
        editor.apply();
    }
}
