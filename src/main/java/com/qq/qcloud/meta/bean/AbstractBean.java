/*
 * Base Parcelable with no state of its own: writeToParcel writes nothing and the Parcel
 * constructor reads nothing, so CREATOR rebuilds an empty instance. Subclasses write and read
 * their own fields and declare their own CREATOR.
 */
package com.qq.qcloud.meta.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AbstractBean implements Parcelable {

    public static final Creator<AbstractBean> CREATOR = new Creator<AbstractBean>() {
        @Override
        public AbstractBean createFromParcel(Parcel source) {
            return new AbstractBean(source);
        }

        @Override
        public AbstractBean[] newArray(int size) {
            return new AbstractBean[size];
        }
    };

    public AbstractBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public AbstractBean(Parcel in) {

    }
}
