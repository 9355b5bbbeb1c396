/*
 * Holds one shop product built from a server JSON object and carries it between Android components
 * as a Parcelable. parseJSON maps JSON keys onto the fields through the setters and hands the
 * nested objects to the user, store, category, order and area parsers. parseArray and
 * parseRecmArray apply parseJSON to each element of a list response. writeToParcel and the Parcel
 * constructor form a pair that must write and read the same fields in the same order with matching
 * types, and CREATOR hands the Parcel to that constructor. The other members are plain accessors.
 */
package com.obvalor.shop.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalor.shop.account.model.OrderModel;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.location.model.AreaModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductModel implements Parcelable {
    private long id; //产品id
    private String name; //产品名称
    private String description; //描述
    private List<String> images; //图片地址数组
    /**
     * Filled from the JSON key "qrimage".
     */
    private String qrimage;

    private String price; //售卖价格
    private String originPrice; //原价
    private long amount; //数量
    private long views; //浏览量
    private long sales; //销量
    /**
     * parseJSON fills this from "favorites_count".
     */
    private long likes; //关注数量
    /**
     * parseJSON fills this from "comments_count".
     */
    private long commments; //评论数量
    private long user_id; //创建用户的id
    private long category_id; //分类id
    private long sub_category_id; //二级分类id
    private String category_name; //分类名称
    private String created_at; //创建时间
    private String expires_at; //过期时间
    private int status; //状态

    private UserModel user; //用户信息
    private AreaModel area;
    /**
     * parseJSON fills this from the JSON key "currency", not from a key with its own name.
     */
    private int payment_type; //单位 (0:元 1: 圆 2:派) 和 profit_ratio (数字)
    /**
     * parseJSON fills this from the JSON key "profit_ratio".
     */
    private int treasure_ratio; //宝币、和能量币的比率，以% 展示，ex: 0,30,50
    /**
     * parseJSON derives this from whether the "favorites" array has entries; it is not read as a
     * JSON boolean.
     */
    private boolean liked; //是否已经收藏
    private int active; //推荐状态 0 是普通，1, 5 是热点，2,6 热点，4推荐好货 4+1,5 热点 就是上面+4，且热点在前面。
    private StoreDetailModel store; //商铺详情

    /**
     * parseJSON sets this only when the JSON holds an "orders" array, so otherwise it stays null.
     */
    private List<OrderModel> orders;
    /**
     * Neither parseJSON nor the full constructor sets this; it gets a value only through setOrder
     * or from a Parcel.
     */
    private OrderModel order;

    /**
     * These six flags come from integer JSON fields and are true only when the value is exactly 1.
     */
    private boolean isDelivery;
    private boolean isRefund;
    private boolean isRefundWeek;
    private boolean isPropertyAll;
    private boolean isPropertyRecent;
    private boolean isPropertyActive;

    /**
     * Leaves every field at its Java default (0, false or null); parseJSON starts here and fills
     * the fields through the setters.
     */
    public ProductModel() {

    }

    /**
     * Sets every field except order and the six flags, which stay null and false. category_id and
     * sub_category_id arrive as int and are widened into the long fields.
     */
    public ProductModel(long id, String name, String description, List<String> images, String qrimage,
                        String price,
                        String originPrice, long amount,
                        long views, long sales, long likes, long commments,
                        long user_id, int category_id, int sub_category_id, String category_name,
                        String created_at, String expires_at, int status, UserModel user, AreaModel area,
                        int payment_type, int treasure_ratio, boolean liked, int active,
                        StoreDetailModel store, List<OrderModel> orders) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.images = images;
        this.qrimage = qrimage;

        this.price = price;
        this.originPrice = originPrice;
        this.amount = amount;
        this.views = views;
        this.sales = sales;
        this.likes = likes;
        this.commments = commments;
        this.user_id = user_id;
        this.category_id = category_id;
        this.sub_category_id = sub_category_id;
        this.category_name = category_name;
        this.created_at = created_at;
        this.expires_at = expires_at;
        this.status = status;

        this.user = user;
        this.area = area;
        this.payment_type = payment_type;
        this.treasure_ratio = treasure_ratio;
        this.liked = liked;
        this.active = active;

        this.store = store;
        this.orders = orders;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so reordering, adding or dropping a read here without the same change there shifts
     * every later value onto the wrong field. Each boolean comes back from one byte, and any
     * non-zero byte means true.
     */
    protected ProductModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        description = in.readString();
        images = in.createStringArrayList();
        qrimage = in.readString();
        price = in.readString();
        originPrice = in.readString();
        amount = in.readLong();
        views = in.readLong();
        sales = in.readLong();
        likes = in.readLong();
        commments = in.readLong();
        user_id = in.readLong();
        category_id = in.readLong();
        sub_category_id = in.readLong();
        category_name = in.readString();
        created_at = in.readString();
        expires_at = in.readString();
        status = in.readInt();

        // Nested Parcelables are read with their class loader so the framework can create the
        // right type. The store sits between status and payment_type in both methods.
        store = in.readParcelable(StoreDetailModel.class.getClassLoader());

        payment_type = in.readInt();
        treasure_ratio = in.readInt();
        liked = in.readByte() != 0;
        active = in.readInt();
        // Pairs with writeTypedList, so each element is rebuilt through OrderModel.CREATOR.
        orders = in.createTypedArrayList(OrderModel.CREATOR);

        order = in.readParcelable(OrderModel.class.getClassLoader());
        user = in.readParcelable(UserModel.class.getClassLoader());
        area = in.readParcelable(AreaModel.class.getClassLoader());

        isDelivery = in.readByte() != 0;
        isRefund = in.readByte() != 0;
        isRefundWeek = in.readByte() != 0;
        isPropertyAll = in.readByte() != 0;
        isPropertyRecent = in.readByte() != 0;
        isPropertyActive = in.readByte() != 0;
    }

    /**
     * The Android framework uses this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<ProductModel> CREATOR = new Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel in) {
            return new ProductModel(in);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };

    /**
     * Returns null for a null object; otherwise builds a model from one product JSON object.
     * Missing scalar keys fall back to org.json defaults: 0 for numbers and an empty string for
     * strings. "images" may be a JSON array or a string holding one, because optString turns an
     * array into its text; e.g. ["a.jpg","b.jpg"] gives a two-entry list. A missing key yields an
     * empty string, and the JSONArray constructor then throws JSONException to the caller.
     */
    public static ProductModel parseJSON(JSONObject product) throws JSONException {
        if (product == null) {
            return null;
        }

        String str = product.optString("images");
        JSONArray array = new JSONArray(str);
        List<String> imgs = new ArrayList<>();
        for (int k = 0; k < array.length(); k++) {
            String img = array.getString(k);
            imgs.add(img);
        }

        ProductModel model = new ProductModel();
        model.setId(product.optLong("id"));
        model.setName(product.optString("name"));
        model.setDescription(product.optString("description"));
        model.setImages(imgs);
        model.setQrimage(product.optString("qrimage"));

        model.setPrice(product.optString("price"));
        model.setOriginPrice(product.optString("price"));
        model.setAmount(product.optLong("amount"));
        model.setViews(product.optLong("views"));
        model.setSales(product.optLong("sales"));
        model.setLikes(product.optLong("favorites_count"));
        model.setCommments(product.optLong("comments_count"));
        model.setUser_id(product.optLong("user_id"));
        // Both the category id and the category name come from the nested "category" object, which
        // is parsed once for each.
        model.setCategory_id(CategoryModel.parseJSON(product.optJSONObject("category")).getId());
        model.setCreated_at(product.optString("created_at"));
        model.setExpires_at(product.optString("expires_at"));
        model.setStatus(product.optInt("status"));
        model.setCategory_name(CategoryModel.parseJSON(product.optJSONObject("category")).getName());
        model.setUser(UserModel.parseJSON(product.optJSONObject("user")));
        model.setStore(StoreDetailModel.parseJSON(product.optJSONObject("store")));

        // The orders are set only when "orders" holds an array; otherwise the field stays null.
        if (product.optJSONArray("orders") != null) {
            model.setOrders(OrderModel.parseArray(product.optJSONArray("orders")));
        }

        // The area comes from the "city" key and is set only when that key holds an object.
        if (product.optJSONObject("city") != null) {
            model.setArea(AreaModel.parseJSON(product.optJSONObject("city")));
        }

        model.setPayment_type(product.optInt("currency"));
        model.setTreasure_ratio(product.optInt("profit_ratio"));

        // liked is true only when "favorites" is an array with at least one entry; a missing key,
        // a non-array value or [] all give false.
        JSONArray favorites = product.optJSONArray("favorites");
        if (favorites != null && favorites.length() > 0) {
            model.setLiked(true);
        } else {
            model.setLiked(false);
        }

        model.setActive(product.optInt("active"));

        // Each flag is true only for the integer 1. For example, "delivery_on_off": 1 gives true,
        // while 0, 2 or a missing key (optInt default 0) give false.
        model.setDelivery(product.optInt("delivery_on_off") == 1);
        model.setRefund(product.optInt("refund_on_off") == 1);
        model.setRefundWeek(product.optInt("refund_in_week") == 1);

        model.setPropertyAll(product.optInt("property_all") == 1);
        model.setPropertyRecent(product.optInt("property_recent") == 1);
        model.setPropertyActive(product.optInt("property_active") == 1);

        return model;
    }

    /**
     * Parses the elements in order. An element that is not a JSON object makes optJSONObject
     * return null, and parseJSON then returns null, so a null entry is added and the list keeps
     * array.length() entries.
     */
    public static List<ProductModel> parseArray(JSONArray array) throws JSONException {
        List<ProductModel> products = new ArrayList<ProductModel>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject product = array.optJSONObject(i);
            products.add(parseJSON(product));
        }

        return products;
    }

    /**
     * Like parseArray, but each product sits under the element's "item" key. When "item" is
     * missing or is not an object, parseJSON gets null and a null entry is added.
     */
    public static List<ProductModel> parseRecmArray(JSONArray array) throws JSONException {
        List<ProductModel> products = new ArrayList<ProductModel>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject product = array.optJSONObject(i).optJSONObject("item");
            products.add(parseJSON(product));
        }

        return products;
    }

    public String getExpires_at() {
        return expires_at;
    }

    public void setExpires_at(String expires_at) {
        this.expires_at = expires_at;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setViews(long views) {
        this.views = views;
    }

    public void setSales(long sales) {
        this.sales = sales;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public void setCommments(long commments) {
        this.commments = commments;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }

    public void setSub_category_id(long sub_category_id) {
        this.sub_category_id = sub_category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImages() {
        return images;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public long getAmount() {
        return amount;
    }

    public long getViews() {
        return views;
    }

    public long getSales() {
        return sales;
    }

    public long getLikes() {
        return likes;
    }

    public long getCommments() {
        return commments;
    }

    public long getUser_id() {
        return user_id;
    }

    public long getCategory_id() {
        return category_id;
    }

    public long getSub_category_id() {
        return sub_category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public UserModel getUser() {
        return user;
    }

    public StoreDetailModel getStore() {
        return store;
    }

    public void setStore(StoreDetailModel store) {
        this.store = store;
    }

    public List<OrderModel> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderModel> orders) {
        this.orders = orders;
    }

    public OrderModel getOrder() {
        return order;
    }

    public void setOrder(OrderModel order) {
        this.order = order;
    }

    public AreaModel getArea() {
        return area;
    }

    public void setArea(AreaModel area) {
        this.area = area;
    }

    public int getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(int payment_type) {
        this.payment_type = payment_type;
    }

    public int getTreasure_ratio() {
        return treasure_ratio;
    }

    public void setTreasure_ratio(int treasure_ratio) {
        this.treasure_ratio = treasure_ratio;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getQrimage() {
        return qrimage;
    }

    public void setQrimage(String qrimage) {
        this.qrimage = qrimage;
    }

    public boolean isDelivery() {
        return isDelivery;
    }

    public void setDelivery(boolean delivery) {
        isDelivery = delivery;
    }

    public boolean isRefund() {
        return isRefund;
    }

    public void setRefund(boolean refund) {
        isRefund = refund;
    }

    public boolean isRefundWeek() {
        return isRefundWeek;
    }

    public void setRefundWeek(boolean refundWeek) {
        isRefundWeek = refundWeek;
    }

    public boolean isPropertyAll() {
        return isPropertyAll;
    }

    public void setPropertyAll(boolean propertyAll) {
        isPropertyAll = propertyAll;
    }

    public boolean isPropertyRecent() {
        return isPropertyRecent;
    }

    public void setPropertyRecent(boolean propertyRecent) {
        isPropertyRecent = propertyRecent;
    }

    public boolean isPropertyActive() {
        return isPropertyActive;
    }

    public void setPropertyActive(boolean propertyActive) {
        isPropertyActive = propertyActive;
    }

    /**
     * Returns 0, which flags no special contents such as file descriptors in the written Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the fixed order that the Parcel constructor reads them. Each boolean goes
     * out as one byte, 1 for true and 0 for false, and flags is passed on to the nested
     * Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeStringList(images);
        dest.writeString(qrimage);
        dest.writeString(price);
        dest.writeString(originPrice);
        dest.writeLong(amount);
        dest.writeLong(views);
        dest.writeLong(sales);
        dest.writeLong(likes);
        dest.writeLong(commments);
        dest.writeLong(user_id);
        dest.writeLong(category_id);
        dest.writeLong(sub_category_id);
        dest.writeString(category_name);
        dest.writeString(created_at);
        dest.writeString(expires_at);
        dest.writeInt(status);

        // writeParcelable records the class name ahead of the object, which lets readParcelable
        // recreate the right type.
        dest.writeParcelable(store, flags);

        dest.writeInt(payment_type);
        dest.writeInt(treasure_ratio);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeInt(active);
        dest.writeTypedList(orders);

        dest.writeParcelable(order, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(area, flags);

        // These six bytes must stay last and in this order to match the final six reads of the
        // Parcel constructor.
        dest.writeByte((byte) (isDelivery ? 1 : 0));
        dest.writeByte((byte) (isRefund ? 1 : 0));
        dest.writeByte((byte) (isRefundWeek ? 1 : 0));
        dest.writeByte((byte) (isPropertyAll ? 1 : 0));
        dest.writeByte((byte) (isPropertyRecent ? 1 : 0));
        dest.writeByte((byte) (isPropertyActive ? 1 : 0));
    }
}
