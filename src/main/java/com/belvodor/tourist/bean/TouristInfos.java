/*
 * Holds one traveller's contact and identity-card details in public string fields plus an int
 * selection flag, and lets Android pass the object between components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must use the same field order (name, link_phone,
 * card_type, card_no, id, user_id, then isChecked), because the parcel is read back by position.
 * setInfoItem copies another instance's strings into this one, clear resets every field, and
 * isEmpty looks only at name and phone.
 */
package com.belvodor.tourist.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

@SuppressLint("ParcelCreator")
public class TouristInfos implements Parcelable {

    public String name = "";
    public String link_phone = "";
    public String card_type = "";
    public String card_no = "";
    public String id = "";
    /**
     * Unlike the other strings, user_id has no initializer, so it starts as null and toString
     * prints "null"; clear() later sets it to "" instead.
     */
    public String user_id;
    public int isChecked = 0;// 默认单选框未选中

    public int isChecked() {
        return isChecked;
    }

    public void setChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLinkPhone() {
        return link_phone;
    }

    public void setLinkPhone(String link_phone) {
        this.link_phone = link_phone;
    }

    public String getCardType() {
        return card_type;
    }

    public void setCardType(String card_type) {
        this.card_type = card_type;
    }

    public String getCardNo() {
        return card_no;
    }

    public void setCardNo(String card_no) {
        this.card_no = card_no;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        String returnStr = "name : " + name + "; link_phone : " + link_phone + "; card_type : " + card_type + "; id : " + id
                + "; user_id : " + user_id + "; card_no : " + card_no;
        return returnStr;
    }

    /**
     * Returns true only when both name and link_phone are null or empty; the card fields, id and
     * user_id are ignored, so a record holding only a card number still counts as empty.
     */
    public boolean isEmpty() {
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(link_phone))
            return true;
        else
            return false;
    }

    public void clear() {
        name = "";
        link_phone = "";
        card_type = "";
        card_no = "";
        id = "";
        user_id = "";
        isChecked = 0;
    }

    /**
     * Copies the six string fields but not isChecked, so this object keeps its own selection
     * state; info must not be null or the first field access throws.
     */
    public void setInfoItem(TouristInfos info) {
        setName(info.name);
        setLinkPhone(info.link_phone);
        setCardType(info.card_type);
        setCardNo(info.card_no);
        setId(info.id);
        setUserId(info.user_id);
    }

    public static final Creator<TouristInfos> CREATOR = new Creator<TouristInfos>() {

        @Override
        public TouristInfos[] newArray(int size) {
            return new TouristInfos[size];
        }

        @Override
        public TouristInfos createFromParcel(Parcel source) {
            // Reads fields in exactly the order writeToParcel wrote them; reordering either side
            // would shift values into the wrong fields.
            TouristInfos tif = new TouristInfos();
            tif.name = source.readString();
            tif.link_phone = source.readString();
            tif.card_type = source.readString();
            tif.card_no = source.readString();
            tif.id = source.readString();
            tif.user_id = source.readString();
            tif.isChecked = source.readInt();
            return tif;
        }
    };

    public static Parcelable.Creator<TouristInfos> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(link_phone);
        dest.writeString(card_type);
        dest.writeString(card_no);
        dest.writeString(id);
        dest.writeString(user_id);
        dest.writeInt(isChecked);
    }
}
