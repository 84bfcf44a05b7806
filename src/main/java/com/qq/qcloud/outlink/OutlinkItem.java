/*
 * Carries one shared-link entry between activities as a Parcelable: create fills the basic share
 * fields, isValid checks the required ones, and writeToParcel and the Parcel constructor move all
 * fourteen fields in one fixed order.
 */
package com.qq.qcloud.outlink;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 外链列表项
 */
public class OutlinkItem implements Parcelable {
    public String shareKey;
    public String fileName;
    public int mode;
    public String password;
    public String title;
    public long createTime;
    public long fileSize;
    public String thumbUrl;    // 视频封面

    public int sourceType;
    public long expireTime;
    public String redirectUrl;
    public long fileOwner;
    public String fileId;
    public String pdirKey;

    /**
     * Leaves every field at its default, null or zero.
     */
    public OutlinkItem() {
    }

    public static OutlinkItem create(String shareKey, String fileName, int mode, String password, String title, long createTime, long fileSize,String thumbUrl) {
        OutlinkItem item = new OutlinkItem();
        // Only these fields are set; expireTime, redirectUrl, fileOwner, fileId and pdirKey keep
        // their defaults, so finish in OutLinkVideoActivity opens no redirect for such an item.
        item.sourceType = 1;
        item.password = password;
        item.title = title;
        item.mode = mode;
        item.shareKey = shareKey;
        item.fileName = fileName;
        item.createTime = createTime;
        item.fileSize = fileSize;
        item.thumbUrl = thumbUrl;
        return item;
    }

    /**
     * @return true 表示数据有效
     */
    public boolean isValid() {
        // All four strings must be non-empty, so an item without a password counts as invalid;
        // thumbUrl, sizes and times are not checked.
        return !TextUtils.isEmpty(password) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(shareKey);
    }

    @Override
    public int describeContents() {
        // Zero, as no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor field by field, or
        // later values land in the wrong fields.
        dest.writeString(shareKey);
        dest.writeString(fileName);
        dest.writeInt(mode);
        dest.writeString(password);
        dest.writeString(title);
        dest.writeLong(createTime);
        dest.writeLong(fileSize);
        dest.writeString(thumbUrl);
        dest.writeInt(sourceType);
        dest.writeLong(expireTime);
        dest.writeString(redirectUrl);
        dest.writeLong(fileOwner);
        dest.writeString(fileId);
        dest.writeString(pdirKey);
    }

    public static final Creator<OutlinkItem> CREATOR = new Creator<OutlinkItem>() {
        @Override
        public OutlinkItem createFromParcel(Parcel source) {
            return new OutlinkItem(source);
        }

        @Override
        public OutlinkItem[] newArray(int size) {
            return new OutlinkItem[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote; a new field must be added at the same place
     * in both.
     */
    public OutlinkItem(Parcel in) {
        shareKey = in.readString();
        fileName = in.readString();
        mode = in.readInt();
        password = in.readString();
        title = in.readString();
        createTime = in.readLong();
        fileSize = in.readLong();
        thumbUrl = in.readString();
        sourceType = in.readInt();
        expireTime = in.readLong();
        redirectUrl = in.readString();
        fileOwner = in.readLong();
        fileId = in.readString();
        pdirKey = in.readString();
    }
}
