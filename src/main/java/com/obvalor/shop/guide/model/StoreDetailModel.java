/*
 * Holds one store's details parsed from the server's JSON and carries them between Android
 * components as a Parcelable. parseJSON maps the server keys to fields, decodes the images array
 * that arrives encoded as a string and derives the liked, offline and business flags. parseArray,
 * parseRecmArray and parseArrayOtherFormat apply it to three array shapes. writeToParcel and the
 * Parcel constructor must write and read the fields in the same order, so a field added to one
 * needs a matching step at the same position in the other.
 */
package com.obvalor.shop.guide.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalor.shop.home.model.CategoryModel;
import com.obvalor.shop.home.model.UserModel;
import com.obvalor.shop.location.model.AreaModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailModel
    implements Parcelable {

  /**
   * Lets Android rebuild instances from a Parcel through the protected constructor.
   */
  public static final Creator<StoreDetailModel> CREATOR = new Creator<StoreDetailModel>() {
    @Override
    public StoreDetailModel createFromParcel(Parcel in) {
      return new StoreDetailModel(in);
    }

    @Override
    public StoreDetailModel[] newArray(int size) {
      return new StoreDetailModel[size];
    }
  };

  /**
   * Unlike the other fields, storeId is public, so it can be read directly as well as through
   * getStoreId.
   */
  public long storeId;
  private String storeName;
  private String introduction;
  private String storeImage;
  private String licenseImage;
  /**
   * Starts empty for the no-arg constructor; parseJSON and the Parcel constructor both replace it.
   */
  private List<String> images = new ArrayList<>();
  private String addressName;
  private String alipay_address;
  private double latitude;
  private double longitude;
  private String openTime;
  private long user_id;
  private String createdAt;
  private String updatedAt;
  private String phoneNumber;
  private int status;
  private long views;
  /**
   * Not read from a server flag; parseJSON derives it from the favorites array.
   */
  private boolean liked;
  private boolean offline;
  private boolean business;
  private UserModel user;
  private AreaModel area;
  private CategoryModel category;

  public StoreDetailModel() {
  }

  /**
   * Reads mirror writeToParcel step for step. Booleans come back from single bytes, where any
   * non-zero value is true.
   */
  protected StoreDetailModel(Parcel in) {
    storeId = in.readLong();
    storeName = in.readString();
    introduction = in.readString();
    storeImage = in.readString();
    licenseImage = in.readString();
    images = in.createStringArrayList();
    addressName = in.readString();
    alipay_address = in.readString();
    latitude = in.readDouble();
    longitude = in.readDouble();
    openTime = in.readString();
    user_id = in.readLong();
    createdAt = in.readString();
    updatedAt = in.readString();
    phoneNumber = in.readString();
    status = in.readInt();
    views = in.readLong();
    liked = in.readByte() != 0;
    offline = in.readByte() != 0;
    business = in.readByte() != 0;

    // Each nested model is read with its own class loader; a null written by writeParcelable comes
    // back as null.
    user = in.readParcelable(UserModel.class.getClassLoader());
    area = in.readParcelable(AreaModel.class.getClassLoader());
    category = in.readParcelable(CategoryModel.class.getClassLoader());

  }

  /**
   * Missing keys fall back to the opt defaults: NaN for lat and lng, 0 for ids and counts, and an
   * empty string for text. A JSON null read by optString comes back as the text "null".
   */
  public static StoreDetailModel parseJSON(JSONObject jsonObject) throws JSONException {
    StoreDetailModel store = new StoreDetailModel();

    // A null input returns null rather than an empty model.
    if (jsonObject == null) { return null; }

    store.setLatitude(jsonObject.optDouble("lat"));
    store.setLongitude(jsonObject.optDouble("lng"));
    store.setStoreId(jsonObject.optLong("id"));
    store.setStoreName(jsonObject.optString("name"));
    store.setIntroduction(jsonObject.optString("introduction"));
    store.setStoreImage(jsonObject.optString("image"));
    store.setLicenseImage(jsonObject.optString("license"));

    // "images" holds a JSON array serialized as a string
    List<String> imageLists = new ArrayList<>();
    String slideImgStr = jsonObject.optString("images");
    // The literal "null" is skipped too, because optString turns a JSON null into that text. For
    // example, the value "[\"a.jpg\",\"b.jpg\"]" yields a two-element list, while a present but
    // malformed string throws JSONException.
    if (slideImgStr != null && !slideImgStr.isEmpty() && !slideImgStr.equals("null")) {
      JSONArray imgArray = new JSONArray(slideImgStr);
      for (int i = 0; i < imgArray.length(); i++) {
        imageLists.add(imgArray.getString(i));
      }
    }
    store.setImages(imageLists);

    store.setAddressName(jsonObject.optString("address"));
    store.setAlipayAddress(jsonObject.optString("alipay_address"));
    store.setOpenTime(jsonObject.optString("opening"));
    store.setUser_id(jsonObject.optLong("user_id"));
    // Nested objects go to their own parsers, which receive null when the key is absent; note that
    // the "city" object fills area.
    store.setUser(UserModel.parseJSON(jsonObject.optJSONObject("user")));
    store.setCreatedAt(jsonObject.optString("created_at"));
    store.setUpdatedAt(jsonObject.optString("updated_at"));
    store.setArea(AreaModel.parseJSON(jsonObject.optJSONObject("city")));
    store.setCategory(CategoryModel.parseJSON(jsonObject.optJSONObject("category")));
    store.setPhoneNumber(jsonObject.optString("phone_number"));
    store.setStatus(jsonObject.optInt("status"));
    store.setViews(jsonObject.optLong("views"));

    JSONArray favArray = jsonObject.optJSONArray("favorites");
    // Any non-empty favorites array marks the store as liked; an absent or empty array means not
    // liked.
    if (favArray != null && favArray.length() > 0) {
      store.setLiked(true);
    }else {
      store.setLiked(false);
    }

    // Only the exact value 1 counts as true; 0, 2 or a missing key (optInt gives 0) all become
    // false.
    int offline = jsonObject.optInt("offline");
    store.setOffline(offline == 1);

    int bis = jsonObject.optInt("business");
    store.setBusiness(bis == 1);

    return store;
  }

  /**
   * A null array gives an empty list; one malformed element aborts the whole parse with
   * JSONException.
   */
  public static List<StoreDetailModel> parseArray(JSONArray jsonArray) throws JSONException {
    List<StoreDetailModel> storeList = new ArrayList<>();
    if (jsonArray == null) { return storeList; }
    for (int i = 0; i < jsonArray.length(); i++) {
      storeList.add(parseJSON(jsonArray.getJSONObject(i)));
    }
    return storeList;
  }
  /**
   * Each element wraps its store under a "store" key, and getJSONObject throws if an element lacks
   * it.
   */
  public static List<StoreDetailModel> parseRecmArray(JSONArray jsonArray) throws JSONException {
    List<StoreDetailModel> storeList = new ArrayList<>();
    if (jsonArray == null) { return storeList; }
    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject recmObj = jsonArray.getJSONObject(i);
      JSONObject storeObj = recmObj.getJSONObject("store");
      storeList.add(parseJSON(storeObj));
    }
    return storeList;
  }

  /**
   * Expects a non-null array. Each element is parsed normally, then lat and lng are read again
   * with getDouble, so a missing or non-numeric coordinate throws instead of leaving NaN.
   */
  public static List<StoreDetailModel> parseArrayOtherFormat(JSONArray jsonArray) throws JSONException {
    List<StoreDetailModel> stores = new ArrayList<>();
    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject jsonObject = jsonArray.getJSONObject(i);
      StoreDetailModel store = parseJSON(jsonObject);
      store.setLatitude(jsonObject.getDouble("lat"));
      store.setLongitude(jsonObject.getDouble("lng"));
      stores.add(store);
    }
    return stores;
  }

  public void setStoreId(long storeId) {
    this.storeId = storeId;
  }

  public void setStoreName(String storeName) {
    this.storeName = storeName;
  }

  public void setStoreImage(String storeImage) {
    this.storeImage = storeImage;
  }

  public void setAddressName(String addressName) {
    this.addressName = addressName;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public void setOpenTime(String openTime) {
    this.openTime = openTime;
  }

  public void setUser_id(long user_id) {
    this.user_id = user_id;
  }

  public void setCreatedAt(String createdAt) {
    this.createdAt = createdAt;
  }

  public void setUpdatedAt(String updatedAt) {
    this.updatedAt = updatedAt;
  }


  public void setCategory(CategoryModel category) {
    this.category = category;
  }

  public void setArea(AreaModel area) {
    this.area = area;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public long getStoreId() {
    return storeId;
  }

  public String getStoreName() {
    return storeName;
  }

  public String getStoreImage() {
    return storeImage;
  }

  public String getAddressName() {
    return addressName;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public String getOpenTime() {
    return openTime;
  }

  public long getUser_id() {
    return user_id;
  }

  public String getCreatedAt() {
    return createdAt;
  }

  public String getUpdatedAt() {
    return updatedAt;
  }

  public CategoryModel getCategory() {
    return category;
  }

  public AreaModel getArea() {
    return area;
  }

  public int getStatus() {
    return status;
  }

  /**
   * The argument is stored unchanged as the store's status.
   */
  public void setStatus(int passed) {
    this.status = passed;
  }

  public String getLicenseImage() {
    return licenseImage;
  }

  public void setLicenseImage(String licenseImage) {
    this.licenseImage = licenseImage;
  }

  public List<String> getImages() {
    return images;
  }

  public void setImages(List<String> images) {
    this.images = images;
  }

  public UserModel getUser() {
    return user;
  }

  public void setUser(UserModel user) {
    this.user = user;
  }

  public String getIntroduction() {
    return introduction;
  }

  public void setIntroduction(String introduction) {
    this.introduction = introduction;
  }

  public long getViews() {
    return views;
  }

  public void setViews(long views) {
    this.views = views;
  }

  public boolean isLiked() {
    return liked;
  }

  public void setLiked(boolean liked) {
    this.liked = liked;
  }


  public boolean isOffline() {
    return offline;
  }

  public void setOffline(boolean offline) {
    this.offline = offline;
  }

  public boolean isBusiness() {
    return business;
  }

  public void setBusiness(boolean business) {
    this.business = business;
  }

  public String getAlipayAddress() {
    return alipay_address;
  }

  public void setAlipayAddress(String alipay_address) {
    this.alipay_address = alipay_address;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeLong(storeId);
    parcel.writeString(storeName);
    parcel.writeString(introduction);
    parcel.writeString(storeImage);
    parcel.writeString(licenseImage);
    parcel.writeStringList(images);
    parcel.writeString(addressName);
    parcel.writeString(alipay_address);
    parcel.writeDouble(latitude);
    parcel.writeDouble(longitude);
    parcel.writeString(openTime);
    parcel.writeLong(user_id);
    parcel.writeString(createdAt);
    parcel.writeString(updatedAt);
    parcel.writeString(phoneNumber);
    parcel.writeInt(status);
    parcel.writeLong(views);
    // Booleans take one byte each: 1 for true, 0 for false.
    parcel.writeByte((byte) (liked ? 1 : 0));
    parcel.writeByte((byte) (offline ? 1 : 0));
    parcel.writeByte((byte) (business ? 1 : 0));

    parcel.writeParcelable(user, i);
    parcel.writeParcelable(area, i);
    parcel.writeParcelable(category, i);
  }
}
