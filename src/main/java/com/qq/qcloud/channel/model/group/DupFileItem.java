/*
 * Parcelable description of one file entry, with its identity, size, times, hashes, flags and
 * owning ids. The Parcel constructor and writeToParcel move the fourteen fields in one fixed order
 * of ints, strings and longs. A Parcel is read by position, so adding, removing or reordering a
 * field on one side only would shift every later read.
 */
package com.qq.qcloud.channel.model.group;

import android.os.Parcel;
import android.os.Parcelable;

public class DupFileItem implements Parcelable {
    public int dupType;

    public String name;

    public String path;

    public long size;

    public long createTime;

    public long modifyTime;

    public String md5;

    public String sha1;

    public int fileFlag;

    public String ext;

    public int kind;

    public String tag;

    public long ownerId;

    public long spaceId;

    public DupFileItem() {

    }

    public DupFileItem(Parcel in) {
        // Each read must match the type written at the same position. Reading a long where an int
        // was written would misalign every field after it.
        this.dupType = in.readInt();
        this.name = in.readString();
        this.path = in.readString();
        this.size = in.readLong();
        this.createTime = in.readLong();
        this.modifyTime = in.readLong();
        this.md5 = in.readString();
        this.sha1 = in.readString();
        this.fileFlag = in.readInt();
        this.ext = in.readString();
        this.kind = in.readInt();
        this.tag = in.readString();
        this.ownerId = in.readLong();
        this.spaceId = in.readLong();
    }

    public static final Creator<DupFileItem> CREATOR = new Creator<DupFileItem>() {
        @Override
        public DupFileItem createFromParcel(Parcel in) {
            return new DupFileItem(in);
        }

        @Override
        public DupFileItem[] newArray(int size) {
            return new DupFileItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is dupType, name, path, size, createTime, modifyTime, md5, sha1, fileFlag,
        // ext, kind, tag, ownerId, spaceId, the same as the constructor reads them.
        dest.writeInt(this.dupType);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeLong(this.createTime);
        dest.writeLong(this.modifyTime);
        dest.writeString(this.md5);
        dest.writeString(this.sha1);
        dest.writeInt(this.fileFlag);
        dest.writeString(this.ext);
        dest.writeInt(this.kind);
        dest.writeString(this.tag);
        dest.writeLong(this.ownerId);
        dest.writeLong(this.spaceId);
    }
}
