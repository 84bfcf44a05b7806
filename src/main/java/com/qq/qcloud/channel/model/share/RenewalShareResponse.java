/*
 * Carries a renewed share between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel move the same thirteen fields in one order; authInfo goes through Java
 * serialization, while dirItem and fileItem are nested Parcelables, so those types must keep their
 * own Parcel layouts in step as well.
 */
package com.qq.qcloud.channel.model.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileBean;

/**
 * A share whose link was renewed: the new link, its remaining time and the folder or file it
 * shares, handed back to the screen that asked for it in a result Bundle.
 */
public class RenewalShareResponse implements Parcelable {
    public String fileName;
    public String longUrl;
    public int type;
    public int remainTime;
    public String shareKey;
    public String shortUrl;
    public String thumbUrl;
    public String shareName;
    public String title;
    public ShareAuthInfoBean authInfo;
    public String rawUrl;
    public DirItem dirItem;
    public FileBean fileItem;

    public RenewalShareResponse() {
    }

    protected RenewalShareResponse(Parcel in) {
        fileName = in.readString();
        longUrl = in.readString();
        type = in.readInt();
        remainTime = in.readInt();
        shareKey = in.readString();
        shortUrl = in.readString();
        thumbUrl = in.readString();
        shareName = in.readString();
        title = in.readString();
        // readSerializable gives back whatever object was written, and the cast requires it to be
        // a ShareAuthInfoBean; a null authInfo is written and read back as null.
        authInfo = (ShareAuthInfoBean) in.readSerializable();
        rawUrl = in.readString();
        // Each nested read names its class's loader so that class's CREATOR can be found; a null
        // item written by writeParcelable comes back null.
        dirItem = in.readParcelable(DirItem.class.getClassLoader());
        fileItem = in.readParcelable(FileBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 because nothing inside holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(longUrl);
        dest.writeInt(type);
        dest.writeInt(remainTime);
        dest.writeString(shareKey);
        dest.writeString(shortUrl);
        dest.writeString(thumbUrl);
        dest.writeString(shareName);
        dest.writeString(title);
        dest.writeSerializable(authInfo);
        dest.writeString(rawUrl);
        // flags is handed on to the nested items.
        dest.writeParcelable(dirItem, flags);
        dest.writeParcelable(fileItem, flags);
    }

    public static final Creator<RenewalShareResponse> CREATOR = new Creator<RenewalShareResponse>() {
        @Override
        public RenewalShareResponse createFromParcel(Parcel in) {
            return new RenewalShareResponse(in);
        }

        @Override
        public RenewalShareResponse[] newArray(int size) {
            return new RenewalShareResponse[size];
        }
    };
}
