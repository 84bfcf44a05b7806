package com.qq.qcloud.picker.agent;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cloud file picked for another app: its key and its name, handed back in the picker's result.
 */
public class CloudItem implements Parcelable {

    public final String key;
    public final String name;

    public CloudItem(String key, String name) {
        this.key = key;
        this.name = name;
    }

    protected CloudItem(Parcel in) {
        this.key = in.readString();
        this.name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CloudItem> CREATOR = new Creator<CloudItem>() {
        @Override
        public CloudItem createFromParcel(Parcel in) {
            return new CloudItem(in);
        }

        @Override
        public CloudItem[] newArray(int size) {
            return new CloudItem[size];
        }
    };

    @Override
    public String toString() {
        return "CloudItem{" + key + ", " + name + "}";
    }
}
