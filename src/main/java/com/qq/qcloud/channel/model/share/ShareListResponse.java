/*
 * Holds a list of share links with the server version and three counts, and is Parcelable so it
 * can be passed between Android components. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order, and CREATOR is what the framework calls to rebuild an
 * instance or an array of them.
 */
package com.qq.qcloud.channel.model.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.channel.model.meta.ShareLinkItemBean;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class ShareListResponse implements Parcelable {
    public String serverVersion;
    public int totalCount;
    public int privateCount;
    public int expireSoonCount;
    public List<ShareLinkItemBean> items;

    public ShareListResponse() {
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so 0 is returned.
        return 0;
    }

    @Override
    public String toString() {
        // Prints null for items when it is null, which happens after the default
        // constructor.
        return "ShareListResponse{" +
                "serverVer='" + serverVersion + '\'' +
                ", total=" + totalCount +
                ", privateNum=" + privateCount +
                ", expireSoonNum=" + expireSoonCount +
                ", items=" + items +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serverVersion);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.privateCount);
        dest.writeInt(this.expireSoonCount);
        // writeTypedList records a null list as a marker, so a null items survives the round trip
        // as null.
        dest.writeTypedList(this.items);
    }

    /**
     * Reads in the exact order writeToParcel writes: version, total, private, expire-soon, then
     * the typed list.
     */
    public ShareListResponse(Parcel in) {
        this.serverVersion = in.readString();
        this.totalCount = in.readInt();
        this.privateCount = in.readInt();
        this.expireSoonCount = in.readInt();
        // Each element is rebuilt through ShareLinkItemBean.CREATOR, so that type must write and
        // read its own fields symmetrically.
        this.items = in.createTypedArrayList(ShareLinkItemBean.CREATOR);
    }

    public static final Creator<ShareListResponse> CREATOR = new Creator<ShareListResponse>() {
        @Override
        public ShareListResponse createFromParcel(Parcel source) {
            return new ShareListResponse(source);
        }

        @Override
        public ShareListResponse[] newArray(int size) {
            return new ShareListResponse[size];
        }
    };
}
