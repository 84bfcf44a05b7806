/*
 * Holds a named, numbered first-level tag and the TagBean list under it, and carries them across
 * Parcels in the order name, id, tags.
 */
package com.qq.qcloud.activity.group.photo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FstLevelTagBean implements Parcelable {
    public String name;
    public int id;
    /**
     * Not set by the name-and-id constructor, so it stays null until assigned; the Parcel
     * constructor fills it from the written list.
     */
    public List<TagBean> tags;

    public FstLevelTagBean(String name, int id) {
        this.name = name;
        this.id = id;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.id);
        dest.writeTypedList(this.tags);
    }

    public FstLevelTagBean(Parcel in) {
        this.name = in.readString();
        this.id = in.readInt();
        this.tags = in.createTypedArrayList(TagBean.CREATOR);
    }

    public static final Creator<FstLevelTagBean> CREATOR = new Creator<FstLevelTagBean>() {
        @Override
        public FstLevelTagBean createFromParcel(Parcel source) {
            return new FstLevelTagBean(source);
        }

        @Override
        public FstLevelTagBean[] newArray(int size) {
            return new FstLevelTagBean[size];
        }
    };
}
