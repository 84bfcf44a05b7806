package com.qq.qcloud.model.audio;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album of the audio library: its cover, its name, its singer, how many tracks it holds, their
 * total size and the latest times they were made and changed.
 */
public class Album implements Parcelable {

    public String logo;
    public String name;
    public String singerName;
    public int totalSize;
    public int totalCount;
    public long maxCreateTime;
    public long maxModifyTime;

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public Album() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public Album(Parcel in) {
        this.logo = in.readString();
        this.name = in.readString();
        this.singerName = in.readString();
        this.totalSize = in.readInt();
        this.totalCount = in.readInt();
        this.maxCreateTime = in.readLong();
        this.maxModifyTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.logo);
        dest.writeString(this.name);
        dest.writeString(this.singerName);
        dest.writeInt(this.totalSize);
        dest.writeInt(this.totalCount);
        dest.writeLong(this.maxCreateTime);
        dest.writeLong(this.maxModifyTime);
    }
}
