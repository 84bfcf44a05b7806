/*
 * Holds one scanned local file and can be passed between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must read and write the same fields in the same order with
 * matching types. A new field has to be added at the same position in both, or every later field
 * is read from the wrong bytes.
 */
package com.qq.qcloud.plugin.backup.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 备份扫描收集到的一个本地文件（相册图片/视频或备份目录中的文件），传给上传任务与备份记录。
 */
public class CollectItem implements Parcelable {

    /** 媒体库中的 id（文件备份时为 0） */
    public long id;
    public String path;
    public String name;
    public long size;
    /** 0 图片，1 视频 */
    public int type;
    public String bucketId;
    /** 加入媒体库的时间（秒） */
    public long addedTime;
    public long modifyTime;
    /** 拍摄时间（毫秒） */
    public long takeTime;
    /**
     * Boxed so that a file with no location keeps null here rather than 0.0, which is a real
     * coordinate.
     */
    public Double latitude;
    public Double longitude;
    public String md5;
    public String sha;

    public CollectItem() {
    }

    protected CollectItem(Parcel in) {
        id = in.readLong();
        path = in.readString();
        name = in.readString();
        size = in.readLong();
        type = in.readInt();
        bucketId = in.readString();
        addedTime = in.readLong();
        modifyTime = in.readLong();
        takeTime = in.readLong();
        // readValue pairs with the writeValue in writeToParcel, which records a type tag, so a
        // null that was written comes back as null.
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        md5 = in.readString();
        sha = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay field for field in step with the Parcel constructor above.
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeInt(type);
        dest.writeString(bucketId);
        dest.writeLong(addedTime);
        dest.writeLong(modifyTime);
        dest.writeLong(takeTime);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(md5);
        dest.writeString(sha);
    }

    @Override
    public int describeContents() {
        // 0 because the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; newArray returns an array
     * of the requested size filled with nulls.
     */
    public static final Creator<CollectItem> CREATOR = new Creator<CollectItem>() {
        @Override
        public CollectItem createFromParcel(Parcel in) {
            return new CollectItem(in);
        }

        @Override
        public CollectItem[] newArray(int size) {
            return new CollectItem[size];
        }
    };
}
