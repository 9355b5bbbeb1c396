/*
 * Holds one store's listing data and builds it from a JSON object. parseJSON reads top-level keys,
 * a nested location text whose coordinates array gives the position, and a nested degree object,
 * then passes every value to the full constructor. Absent keys fall back to org.json defaults, and
 * getters and setters expose each field afterwards.
 */
package com.obvalor.shop.guide.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreModel {
    private long id;
    private String storeName;
    private String avatarUrl;
    private String address;
    /**
     * Both coordinates stay 0.0 when parsing finds no usable location.
     */
    private double latitude;
    private double longitude;
    private String openTime;
    private int degree_id;
    private String degree_name;
    private long user_id;
    private String created_at;

    public StoreModel(long id, String storeName, String avatarUrl, String address, double latitude, double longitude, String openTime, int degree_id, String degree_name, long user_id, String created_at) {
        this.id = id;
        this.storeName = storeName;
        this.avatarUrl = avatarUrl;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.openTime = openTime;
        this.degree_id = degree_id;
        this.degree_name = degree_name;
        this.user_id = user_id;
        this.created_at = created_at;
    }

    /**
     * Leaves numbers at zero and strings null, unlike parseJSON, which fills missing strings with
     * an empty string.
     */
    public StoreModel() {
    }

    public static StoreModel parseJSON(JSONObject jsonObject) throws JSONException {
        // A null input yields this all-default model rather than an exception.
        if (jsonObject == null) return new StoreModel();
        StoreModel storeModel;
        double lat = 0.0;
        double lon = 0.0;

        // optString gives an empty string when the key is missing, and for a nested object its
        // text form, which is parsed back below; malformed text makes the JSONObject constructor
        // throw JSONException.
        String location = jsonObject.optString("location");
        JSONObject jsonObject1;
        if(!location.isEmpty()){
            jsonObject1 = new JSONObject(location);
            JSONArray jsonArray = jsonObject1.optJSONArray("coordinates");
            // With fewer than two entries both values keep 0.0; getDouble below still throws
            // JSONException if an entry is not numeric.
            if(jsonArray != null && jsonArray.length() > 1){
                // coordinates are stored as [longitude, latitude]
                lon = jsonObject1.optJSONArray("coordinates").getDouble(0);
                lat = jsonObject1.optJSONArray("coordinates").getDouble(1);
            }
        }

        JSONObject degreeObj = jsonObject.optJSONObject("degree");
        if (degreeObj == null) degreeObj = new JSONObject();

        // Missing keys give 0 from optLong and an empty string from optString; the JSON keys name,
        // image and opening map to storeName, avatarUrl and openTime.
        long id = jsonObject.optLong("id");
        String name = jsonObject.optString("name");
        String avatarUrl = jsonObject.optString("image");
        String address = jsonObject.optString("address");
        String openTime = jsonObject.optString("opening");
        int degreeId = degreeObj.optInt("id");
        String degreeName = degreeObj.optString("name");
        long userId = jsonObject.optLong("user_id");
        String createdAt = jsonObject.optString("created_at");

        // The constructor takes latitude before longitude, the reverse of the array order, so
        // coordinates [105.8, 21.0] store latitude 21.0 and longitude 105.8.
        storeModel = new StoreModel(id, name, avatarUrl, address,lat, lon, openTime,degreeId, degreeName,userId, createdAt);

        return storeModel;
    }

    public static List<StoreModel> parseArray(JSONObject jsonObject) {
        List<StoreModel> infoList = new ArrayList<>();

        return infoList;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDegree_id(int degree_id) {
        this.degree_id = degree_id;
    }

    public void setDegree_name(String degree_name) {
        this.degree_name = degree_name;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public long getId() {
        return id;
    }

    public int getDegree_id() {
        return degree_id;
    }

    public String getDegree_name() {
        return degree_name;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
