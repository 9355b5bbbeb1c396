/*
 * Holds one team entry: a user's id, name, image and level, counts and p values for the first and
 * second tiers, a created-at string, and the list of first-tier members. parseJSON fills it from a
 * JSON object whose user fields arrive under user_ keys and whose members come from the
 * "first_invites" array through MemberModel.parseArray. parseArray sends each element of an array
 * through parseJSON. The Parcel constructor and writeToParcel share one field order, ending with
 * the member list.
 */
package com.obvalor.shop.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamModel implements Parcelable {

    private long id;
    private String name;
    private String image;

    private int level;
    private int first_count;
    private int second_count;

    private int first_p;
    private int second_p;

    private String createdat;

    /**
     * Set from MemberModel.parseArray in parseJSON, or stored by reference from the full
     * constructor; it goes to and from the Parcel as a plain list.
     */
    private List<MemberModel> firstMembers;

    public TeamModel() {
    }

    /**
     * Assigns every field directly and keeps the caller's list itself, so later changes to that
     * list show through getFirstMembers.
     */
    public TeamModel(long id, String name, String image, int level, String createdat, List<MemberModel> firstMembers, int first_count, int second_count, int first_p, int second_p) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.level = level;
        this.createdat = createdat;
        this.firstMembers = firstMembers;
        this.first_count = first_count;
        this.second_count = second_count;
        this.first_p = first_p;
        this.second_p = second_p;
    }

    /**
     * Reads in writeToParcel's order; readArrayList needs MemberModel's class loader to rebuild
     * each list element.
     */
    protected TeamModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        image = in.readString();
        level = in.readInt();
        first_count = in.readInt();
        second_count = in.readInt();
        first_p = in.readInt();
        second_p = in.readInt();
        createdat = in.readString();
        firstMembers = in.readArrayList(MemberModel.class.getClassLoader());
    }

    /**
     * Returns null for a null object. Name, image and level come from user_name, user_img and
     * user_level rather than from keys that match the field names, and missing scalar keys give 0
     * or an empty string.
     */
    public static TeamModel parseJSON(JSONObject json) throws JSONException {
        if (null == json) return null;

        TeamModel model = new TeamModel();
        model.setId(json.optLong("id"));
        model.setName(json.optString("user_name"));
        model.setImage(json.optString("user_img"));
        model.setLevel(json.optInt("user_level"));

        model.setFirstMembers(MemberModel.parseArray(json.optJSONArray("first_invites")));

        model.setFirstCount(json.optInt("first_count"));
        model.setSecondCount(json.optInt("second_count"));
        model.setFirstP(json.optInt("first_p"));
        model.setSecondP(json.optInt("second_p"));
        model.setCreatedat(json.optString("createdat"));
        return model;
    }

    /**
     * Returns an empty list for a null array, otherwise one entry per index. Non-object entries
     * become null elements, because parseJSON returns null for a null object.
     */
    public static List<TeamModel> parseArray(JSONArray array) throws JSONException {
        List<TeamModel> list = new ArrayList<>();
        if (null == array ) return list;
        int size = array.length();
        for (int i = 0; i < size; i++) {
            list.add(parseJSON(array.optJSONObject(i)));
        }
        return list;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setFirstCount(int first_count) {
        this.first_count = first_count;
    }

    public void setSecondCount(int second_count) {
        this.second_count = second_count;
    }

    public void setFirstP(int first_p) {
        this.first_p = first_p;
    }

    public void setSecondP(int second_p) {
        this.second_p = second_p;
    }

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }

    public void setFirstMembers(List<MemberModel> firstMembers) {
        this.firstMembers = firstMembers;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getLevel() {
        return level;
    }

    public int getFirstCount() {
        return first_count;
    }

    public int getSecondCount() {
        return second_count;
    }

    public int getFirstP() {
        return first_p;
    }

    public int getSecondP() {
        return second_p;
    }

    public String getCreatedat() {
        return createdat;
    }

    public List<MemberModel> getFirstMembers() {
        return firstMembers;
    }

    public static final Creator<TeamModel> CREATOR = new Creator<TeamModel>() {
        @Override
        public TeamModel createFromParcel(Parcel in) {
            return new TeamModel(in);
        }

        @Override
        public TeamModel[] newArray(int size) {
            return new TeamModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the Parcel layout and must match the protected constructor; the
     * member list goes last through writeList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeInt(level);
        dest.writeInt(first_count);
        dest.writeInt(second_count);
        dest.writeInt(first_p);
        dest.writeInt(second_p);
        dest.writeString(createdat);
        dest.writeList(firstMembers);
    }
}
