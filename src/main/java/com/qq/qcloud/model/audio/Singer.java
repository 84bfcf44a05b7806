package com.qq.qcloud.model.audio;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A singer of the audio library: the picture, the name, how many tracks are theirs, their total
 * size and the latest times they were made and changed.
 */
public class Singer implements Parcelable {

    public String logo;
    public String name;
    public int totalSize;
    public int totalCount;
    public long maxCreateTime;
    public long maxModifyTime;

    public static final Creator<Singer> CREATOR = new Creator<Singer>() {
        @Override
        public Singer createFromParcel(Parcel source) {
            return new Singer(source);
        }

        @Override
        public Singer[] newArray(int size) {
            return new Singer[size];
        }
    };

    public Singer() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public Singer(Parcel in) {
        this.logo = in.readString();
        this.name = in.readString();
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
        dest.writeInt(this.totalSize);
        dest.writeInt(this.totalCount);
        dest.writeLong(this.maxCreateTime);
        dest.writeLong(this.maxModifyTime);
    }
}
