/*
 * Turns team-member JSON objects into MemberModel instances and carries them between screens as
 * Parcels. parseArray walks a JSON array and hands each element to parseJSON, which maps the
 * server keys onto the fields. writeToParcel and the Parcel constructor mirror each other field by
 * field. expand has no JSON key, so every parsed member starts at 0 and only list code changes it.
 */
package com.obvalor.shop.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member invited into the user's team. The keys follow TeamModel's (user_name, user_img,
 * user_level, createdat). expand is a list-only flag, 1 while the member's own invitees are shown.
 */
public class MemberModel implements Parcelable {

    /**
     * Read with optLong, so ids beyond the int range keep their value; a missing id gives 0.
     */
    private long id;
    private String name;
    private String image;
    private int level;
    private String address;
    private String phone;
    private String createdat;
    /**
     * parseJSON never sets this, but writeToParcel does write it, so a member passed between
     * screens keeps its expanded state.
     */
    private int expand;

    public MemberModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected MemberModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        image = in.readString();
        level = in.readInt();
        address = in.readString();
        phone = in.readString();
        createdat = in.readString();
        expand = in.readInt();
    }

    /**
     * Android looks up a public static field named exactly CREATOR to rebuild Parcelable objects,
     * so renaming it breaks unmarshalling.
     */
    public static final Creator<MemberModel> CREATOR = new Creator<MemberModel>() {
        @Override
        public MemberModel createFromParcel(Parcel in) {
            return new MemberModel(in);
        }

        @Override
        public MemberModel[] newArray(int size) {
            return new MemberModel[size];
        }
    };

    /**
     * Returns null for a null object. Missing keys become 0 or "".
     */
    public static MemberModel parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        MemberModel model = new MemberModel();
        model.setId(json.optLong("id"));
        model.setName(json.optString("user_name"));
        model.setImage(json.optString("user_img"));
        // optInt also accepts a numeric string, so "3" is read as 3; anything that is not a number
        // gives 0.
        model.setLevel(json.optInt("user_level"));
        model.setAddress(json.optString("address"));
        // phone is read from the "phone_number" key.
        model.setPhone(json.optString("phone_number"));
        model.setCreatedat(json.optString("createdat"));
        return model;
    }

    /**
     * A null array gives an empty list; elements that are not objects become null entries.
     */
    public static List<MemberModel> parseArray(JSONArray array) throws JSONException {
        List<MemberModel> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // The result keeps the array's length and order, so entry i matches array element i,
            // null entries included.
            list.add(parseJSON(array.optJSONObject(i)));
        }
        return list;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCreatedat() {
        return createdat;
    }

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }

    public int getExpand() {
        return expand;
    }

    public void setExpand(int expand) {
        this.expand = expand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be written here and read at the same position in the Parcel constructor;
     * otherwise every later field is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeInt(level);
        dest.writeString(address);
        dest.writeString(phone);
        dest.writeString(createdat);
        dest.writeInt(expand);
    }
}
