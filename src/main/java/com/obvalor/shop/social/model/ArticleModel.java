/*
 * Holds one social post built from a server JSON object, with its text, author, media assets,
 * counters and per-viewer 0/1 flags. parseJSON and parseArray fill it through the setters,
 * deriving the flags from array sizes and from deleted_at, and decoding the "images" field into
 * AssetModel entries with Gson. The object can also travel through a Parcel; the parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must change
 * together.
 */
package com.obvalor.shop.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.obvalor.shop.home.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ArticleModel implements Parcelable {
    private long id;
    private String content;
    /**
     * Not filled by parseJSON; it gets a value only from setImages or from a Parcel.
     */
    private List<String> images;
    /**
     * Holds the decoded media; parseJSON always sets a list here, empty when nothing could be
     * decoded.
     */
    private List<AssetModel> assets;
    private UserModel user;
    private String createdat;
    private String updatedat;
    private int viewCount;      //游览次数
    private int commentCount;   //评论数
    private int likeCount;    //赞的人数
    private int favCount;     //添加到收藏次数
    private int reportCount;    //被举报次数
    /**
     * This flag and the three below it hold 0 or 1 when set by parseJSON.
     */
    private int favoriteStatus;   //是否被收藏
    private int likeStatus;       //是否被赞
    private int reportStatus;    //是否被举报
    private int publicStatus;   //是否公开
    /**
     * parseJSON never sets this, so it stays 0 until setShowContentStatus is called or a Parcel
     * supplies it.
     */
    private int showContentStatus; //是否展开全文

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ArticleModel> CREATOR = new Creator<ArticleModel>() {
        @Override
        public ArticleModel createFromParcel(Parcel in) {
            return new ArticleModel(in);
        }

        @Override
        public ArticleModel[] newArray(int size) {
            return new ArticleModel[size];
        }
    };

    public ArticleModel() {
    }

    /**
     * Reads in the same order writeToParcel writes; adding or moving a field in one place only
     * would shift every value after it.
     */
    protected ArticleModel(Parcel in) {
        id = in.readLong();
        content = in.readString();
        images = in.createStringArrayList();
        assets = in.createTypedArrayList(AssetModel.CREATOR);
        user = in.readParcelable(UserModel.class.getClassLoader());
        createdat = in.readString();
        updatedat = in.readString();
        viewCount = in.readInt();
        commentCount = in.readInt();
        likeCount = in.readInt();
        favCount = in.readInt();
        reportCount = in.readInt();
        favoriteStatus = in.readInt();
        likeStatus = in.readInt();
        reportStatus = in.readInt();
        publicStatus = in.readInt();
        showContentStatus = in.readInt();
    }

    /**
     * Returns null for a null input. The post body comes from the "text" key, and counts missing
     * from the JSON default to 0.
     */
    public static ArticleModel parseJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        ArticleModel model = new ArticleModel();
        model.setId(json.optLong("id"));
        model.setContent(json.optString("text"));
        model.setUser(UserModel.parseJSON(json.optJSONObject("user")));

        List<AssetModel> assets = new ArrayList<>();
        // optString gives "null" for a JSON null and "" for a missing key; an actual array comes
        // back as its JSON text, so a string value and a real array both go through the same
        // parsing.
        String images = json.optString("images");
        // The substring checks are a cheap filter: text lacking "type" or "url" is not parsed at
        // all and leaves assets empty.
        if( !images.equals("null")  && images.contains("type") && images.contains("url")){
            // only a JSON array of assets is parsed
            Object value = new JSONTokener(images).nextValue();
            // Only an array goes on; an object or a plain value is skipped. Malformed text makes
            // the tokener throw JSONException out of this method.
            if (!(value instanceof JSONObject) && value instanceof JSONArray) {
                JSONArray assetsArray = new JSONArray(images);
                if (assetsArray.length() > 0){
                    Gson gson = new Gson();
                    for (int i = 0; i < assetsArray.length(); i++) {
                        // Gson fills AssetModel fields by name, so [{"type":1,"url":"a.jpg"}]
                        // gives one asset with type 1, url "a.jpg" and a null thumbnail; an
                        // element that is not an object throws JSONException.
                        assets.add(gson.fromJson(assetsArray.getJSONObject(i).toString(), AssetModel.class));
                    }
                }
            }
        }

        model.setAssets(assets);
        // The "like", "favorite" and "report" keys must hold arrays, because optJSONArray yields
        // null otherwise; a non-empty array sets the flag to 1 and an empty one sets it to 0.
        if (json.optJSONArray("like").length() > 0) {
            model.setLikeStatus(1);
        } else {
            model.setLikeStatus(0);
        }
        if (json.optJSONArray("favorite").length() > 0) {
            model.setFavoriteStatus(1);
        } else {
            model.setFavoriteStatus(0);
        }
        if (json.optJSONArray("report").length() > 0) {
            model.setReportStatus(1);
        } else {
            model.setReportStatus(0);
        }
        // Only a JSON null deleted_at gives 1; a date string gives 0, and so does a missing key,
        // because optString then returns "" rather than "null".
        if (json.optString("deleted_at").equals("null")) {
            model.setPublicStatus(1);
        } else {
            model.setPublicStatus(0);
        }
        model.setViewCount(json.optInt("views"));
        model.setCommentCount(json.optInt("comment_count"));
        model.setLikeCount(json.optInt("like_count"));
        model.setFavCount(json.optInt("favorite_count"));
        model.setReportCount(json.optInt("report_count"));
        model.setCreatedat(json.optString("created_at"));
        model.setUpdatedat(json.optString("updated_at"));
        return model;
    }

    /**
     * A null array gives an empty list. An element that is not an object becomes a null entry,
     * because parseJSON returns null for it.
     */
    public static List<ArticleModel> parseArray(JSONArray array) throws JSONException {

        List<ArticleModel> articles = new ArrayList<>();
        if (array == null) {
            return articles;
        }
        for (int i = 0; i < array.length(); i++) {
            articles.add(parseJSON(array.optJSONObject(i)));
        }
        return articles;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setAssets(List<AssetModel> assets) {
        this.assets = assets;
    }


    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public String getCreatedat() {
        return createdat;
    }

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }

    public String getUpdatedat() {
        return updatedat;
    }

    public void setUpdatedat(String updatedat) {
        this.updatedat = updatedat;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public void setFavoriteStatus(int favoriteStatus) {
        this.favoriteStatus = favoriteStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }


    public void setPublicStatus(int publicStatus) {
        this.publicStatus = publicStatus;
    }

    public void setShowContentStatus(int showContentStatus) {
        this.showContentStatus = showContentStatus;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getFavCount() {
        return favCount;
    }

    public int getReportCount() {
        return reportCount;
    }

    public int getFavoriteStatus() {
        return favoriteStatus;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public int getPublicStatus() {
        return publicStatus;
    }

    public int getShowContentStatus() {
        return showContentStatus;
    }

    public List<AssetModel> getAssets() {
        return assets;
    }

    /**
     * Writes fields in the order the parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(content);
        dest.writeStringList(images);
        dest.writeTypedList(assets);
        dest.writeParcelable(user, flags);
        dest.writeString(createdat);
        dest.writeString(updatedat);
        dest.writeInt(viewCount);
        dest.writeInt(commentCount);
        dest.writeInt(likeCount);
        dest.writeInt(favCount);
        dest.writeInt(reportCount);
        dest.writeInt(favoriteStatus);
        dest.writeInt(likeStatus);
        dest.writeInt(reportStatus);
        dest.writeInt(publicStatus);
        dest.writeInt(showContentStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
