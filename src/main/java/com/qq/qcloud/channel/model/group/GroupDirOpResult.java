package com.qq.qcloud.channel.model.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of an operation on one directory of a group: its name and path before, the status
 * the server gave, and its name and path after.
 */
public class GroupDirOpResult implements Parcelable {
    public String name;

    public int status;

    public String path;

    public String newPath;

    public String newName;

    public GroupDirOpResult() {
    }

    public GroupDirOpResult(Parcel in) {
        this.name = in.readString();
        this.status = in.readInt();
        this.path = in.readString();
        this.newPath = in.readString();
        this.newName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.status);
        dest.writeString(this.path);
        dest.writeString(this.newPath);
        dest.writeString(this.newName);
    }

    public static final Creator<GroupDirOpResult> CREATOR = new Creator<GroupDirOpResult>() {
        public GroupDirOpResult createFromParcel(Parcel in) {
            return new GroupDirOpResult(in);
        }

        public GroupDirOpResult[] newArray(int size) {
            return new GroupDirOpResult[size];
        }
    };
}
