/*
 * Holds one upload entry's file metadata, status, retry data and byte progress as public fields,
 * and moves it between Android components through a Parcel. Parcel stores values by position only,
 * so writeToParcel and the Parcel constructor must write and read the same fields in the same
 * order with the same types. Android rebuilds instances through CREATOR, which calls the Parcel
 * constructor. The no-argument constructor leaves every field at its Java default for callers to
 * fill in.
 */
package com.qq.qcloud.channel.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.channel.model.group.DupFileItem;

/**
 * 上传文件信息
 */
public class UploadFileBean implements Parcelable {

    public String fileName;
    public String filePath;
    public long fileSize;
    public long modifiedTime;
    public String fileMd5;
    public int uploadStatus;
    public String thumbnailUrl;
    public boolean isDirectory;
    public int fileType;
    public String parentPath;
    public String uploaderName;
    public String errorMessage;
    public int retryCount;
    public DupFileItem dupFileItem;
    public int priorityFlag;
    public long uploadedBytes;
    public long totalBytes;
    public int uploadMode;

    public UploadFileBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        dest.writeLong(this.fileSize);
        dest.writeLong(this.modifiedTime);
        dest.writeString(this.fileMd5);
        dest.writeInt(this.uploadStatus);
        dest.writeString(this.thumbnailUrl);
        // Parcel has no boolean writer here, so the flag becomes byte 1 or 0; the reader treats
        // any nonzero byte as true.
        dest.writeByte(this.isDirectory ? (byte) 1 : (byte) 0);
        dest.writeInt(this.fileType);
        dest.writeString(this.parentPath);
        dest.writeString(this.uploaderName);
        dest.writeString(this.errorMessage);
        dest.writeInt(this.retryCount);
        // dupFileItem may be null: writeParcelable then writes a null marker and readParcelable
        // returns null. Otherwise it records the class name so the reader can recreate the object.
        dest.writeParcelable(this.dupFileItem, flags);
        dest.writeInt(this.priorityFlag);

        // The progress fields follow priorityFlag, and the constructor reads them at the same
        // position. A new field has to go in at matching spots in both methods, or every later
        // value is misread.
        dest.writeLong(this.uploadedBytes);
        dest.writeLong(this.totalBytes);
        dest.writeInt(this.uploadMode);
    }

    public UploadFileBean(Parcel in) {
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.fileSize = in.readLong();
        this.modifiedTime = in.readLong();
        this.fileMd5 = in.readString();
        this.uploadStatus = in.readInt();
        this.thumbnailUrl = in.readString();
        this.isDirectory = in.readByte() != 0;
        this.fileType = in.readInt();
        this.parentPath = in.readString();
        this.uploaderName = in.readString();
        this.errorMessage = in.readString();
        this.retryCount = in.readInt();
        // The DupFileItem class loader resolves the class name that writeParcelable stored.
        this.dupFileItem = in.readParcelable(DupFileItem.class.getClassLoader());
        this.priorityFlag = in.readInt();

        this.uploadedBytes = in.readLong();
        this.totalBytes = in.readLong();
        this.uploadMode = in.readInt();
    }

    public static final Parcelable.Creator<UploadFileBean> CREATOR = new Parcelable.Creator<UploadFileBean>() {
        @Override
        public UploadFileBean createFromParcel(Parcel source) {
            return new UploadFileBean(source);
        }

        @Override
        public UploadFileBean[] newArray(int size) {
            return new UploadFileBean[size];
        }
    };
}
