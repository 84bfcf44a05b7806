/*
 * Parcelable page of picture and video entries with a version string and a finished flag. The
 * default constructor starts with an empty list. The Parcel constructor rebuilds the list through
 * SimplePicVideoItem.CREATOR, reading the fields in the order writeToParcel writes them.
 */
package com.qq.qcloud.channel.model.simpleinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SimpleItemList implements Parcelable {
    public String version;
    public boolean finished;
    public List<SimplePicVideoItem> items;

    public SimpleItemList() {
        // Starts with an empty list rather than null, so callers can add items right away.
        items = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        // Parcel has no boolean writer here, so the flag is stored as byte 1 or 0 and read back as
        // equal to 1.
        dest.writeByte(this.finished ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.items);
    }

    public SimpleItemList(Parcel in) {
        this.version = in.readString();
        this.finished = in.readByte() == 1;
        // Rebuilds each element with SimplePicVideoItem.CREATOR, matching writeTypedList above.
        this.items = in.createTypedArrayList(SimplePicVideoItem.CREATOR);
    }

    public static final Parcelable.Creator<SimpleItemList> CREATOR = new Parcelable.Creator<SimpleItemList>() {
        @Override
        public SimpleItemList createFromParcel(Parcel source) {
            return new SimpleItemList(source);
        }

        @Override
        public SimpleItemList[] newArray(int size) {
            return new SimpleItemList[size];
        }
    };
}
