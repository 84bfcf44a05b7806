/*
 * Parcelable outcome for one file: its name, a status code, an optional DupFileItem and its path.
 * The layout is the same as the directory result. Reads in the Parcel constructor must follow the
 * write order in writeToParcel exactly.
 */
package com.qq.qcloud.channel.model.group;

import android.os.Parcel;
import android.os.Parcelable;

public class DiskSimpleFileItemResult implements Parcelable {
    public String name;             /*文件名称*/

    public int status;

    public DupFileItem dupFile;

    public String path;

    public DiskSimpleFileItemResult() {

    }

    public DiskSimpleFileItemResult(Parcel in) {
        this.name = in.readString();
        this.status = in.readInt();
        this.dupFile = in.readParcelable(DupFileItem.class.getClassLoader());
        this.path = in.readString();
    }

    public static final Creator<DiskSimpleFileItemResult> CREATOR = new Creator<DiskSimpleFileItemResult>() {
        @Override
        public DiskSimpleFileItemResult createFromParcel(Parcel in) {
            return new DiskSimpleFileItemResult(in);
        }

        @Override
        public DiskSimpleFileItemResult[] newArray(int size) {
            return new DiskSimpleFileItemResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.status);
        // dupFile is written with flags 0 whatever flags the caller passes. A null dupFile is
        // written as null and read back as null.
        dest.writeParcelable(this.dupFile, 0);
        dest.writeString(this.path);
    }
}
