/*
 * Parcelable outcome of a group operation on one file: its name, a status, an optional
 * DupFileItem, its path, and its new path and name. The six fields are written and read in one
 * fixed order.
 */
package com.qq.qcloud.channel.model.group;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupFileOpResult implements Parcelable {
    public String name;             /*文件名称*/

    public int status;

    public DupFileItem dupFile;

    public String path;

    public String newPath;

    public String newName;

    public GroupFileOpResult() {

    }

    public GroupFileOpResult(Parcel in) {
        this.name = in.readString();
        this.status = in.readInt();
        // dupFile may be null; readParcelable returns null for one written as null.
        this.dupFile = in.readParcelable(DupFileItem.class.getClassLoader());
        this.path = in.readString();
        this.newPath = in.readString();
        this.newName = in.readString();
    }

    public static final Creator<GroupFileOpResult> CREATOR = new Creator<GroupFileOpResult>() {
        @Override
        public GroupFileOpResult createFromParcel(Parcel in) {
            return new GroupFileOpResult(in);
        }

        @Override
        public GroupFileOpResult[] newArray(int size) {
            return new GroupFileOpResult[size];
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
        // Writes dupFile with flags 0 instead of the caller's flags, the same way the other result
        // types here do.
        dest.writeParcelable(this.dupFile, 0);
        dest.writeString(this.path);
        dest.writeString(this.newPath);
        dest.writeString(this.newName);
    }
}
