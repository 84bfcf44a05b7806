package com.qq.qcloud.channel.model.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The link the server made for a share (or an inbox), handed back to the screen that asked for it
 * in a result Bundle.
 */
public class ShareResponse implements Parcelable {
    public String shareUrl;
    public String rawUrl;
    public String shortUrl;
    public String shareKey;
    public String shareName;
    public String sharePwd;
    public int shareCount;
    public ShareAuthInfoBean authInfo;
    /** The server's note on a share it refused, shown to the user. */
    public String appealInfo;

    public ShareResponse() {
    }

    protected ShareResponse(Parcel in) {
        shareUrl = in.readString();
        rawUrl = in.readString();
        shortUrl = in.readString();
        shareKey = in.readString();
        shareName = in.readString();
        sharePwd = in.readString();
        shareCount = in.readInt();
        authInfo = (ShareAuthInfoBean) in.readSerializable();
        appealInfo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareUrl);
        dest.writeString(rawUrl);
        dest.writeString(shortUrl);
        dest.writeString(shareKey);
        dest.writeString(shareName);
        dest.writeString(sharePwd);
        dest.writeInt(shareCount);
        dest.writeSerializable(authInfo);
        dest.writeString(appealInfo);
    }

    public static final Creator<ShareResponse> CREATOR = new Creator<ShareResponse>() {
        @Override
        public ShareResponse createFromParcel(Parcel in) {
            return new ShareResponse(in);
        }

        @Override
        public ShareResponse[] newArray(int size) {
            return new ShareResponse[size];
        }
    };
}
