/*
 * Parcelable record of one visitor's trace on a share: a numeric uin, nickname, count, head logo
 * URL, an int operation time, a source and an IP string. writeToParcel and the Parcel constructor
 * must handle the seven fields in the same order, and CREATOR rebuilds instances from a Parcel.
 */
package com.qq.qcloud.channel.model.share;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("WeakerAccess")
public class ShareTraceInfoBean implements Parcelable {
    public long uin;
    public String nickname;
    public int count;
    public String headLogoUrl;
    public int opTime;
    public String fromSource;
    public String ip;

    public ShareTraceInfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: the Parcel constructor reads the fields back in
        // this exact sequence.
        dest.writeLong(this.uin);
        dest.writeString(this.nickname);
        dest.writeInt(this.count);
        dest.writeString(this.headLogoUrl);
        dest.writeInt(this.opTime);
        dest.writeString(this.fromSource);
        dest.writeString(this.ip);
    }

    /**
     * Any field added to writeToParcel must be read here at the same position, or every later
     * field shifts.
     */
    public ShareTraceInfoBean(Parcel in) {
        this.uin = in.readLong();
        this.nickname = in.readString();
        this.count = in.readInt();
        this.headLogoUrl = in.readString();
        this.opTime = in.readInt();
        this.fromSource = in.readString();
        this.ip = in.readString();
    }

    public static final Creator<ShareTraceInfoBean> CREATOR = new Creator<ShareTraceInfoBean>() {
        @Override
        public ShareTraceInfoBean createFromParcel(Parcel source) {
            return new ShareTraceInfoBean(source);
        }

        @Override
        public ShareTraceInfoBean[] newArray(int size) {
            return new ShareTraceInfoBean[size];
        }
    };
}
