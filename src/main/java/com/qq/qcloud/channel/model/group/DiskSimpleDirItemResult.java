/*
 * Parcelable outcome for one directory: its name, a status code, an optional DupFileItem and its
 * path. The Parcel constructor and writeToParcel handle these four fields in the same order, so a
 * change to one must be matched in the other.
 */
package com.qq.qcloud.channel.model.group;

import android.os.Parcel;
import android.os.Parcelable;

public class DiskSimpleDirItemResult implements Parcelable {
    public String name;             /*文件名称*/

    public int status;

    public DupFileItem dupFile;

    public String path;

    public DiskSimpleDirItemResult() {

    }

    public DiskSimpleDirItemResult(Parcel in) {
        this.name = in.readString();
        this.status = in.readInt();
        this.dupFile = in.readParcelable(DupFileItem.class.getClassLoader());
        this.path = in.readString();
    }

    public static final Creator<DiskSimpleDirItemResult> CREATOR = new Creator<DiskSimpleDirItemResult>() {
        @Override
        public DiskSimpleDirItemResult createFromParcel(Parcel in) {
            return new DiskSimpleDirItemResult(in);
        }

        @Override
        public DiskSimpleDirItemResult[] newArray(int size) {
            return new DiskSimpleDirItemResult[size];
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
        // Writes dupFile with flags 0 instead of the caller's flags. On the read side,
        // readParcelable with DupFileItem's class loader restores it, and a null written here
        // comes back as null.
        dest.writeParcelable(this.dupFile, 0);
        dest.writeString(this.path);
    }
}
