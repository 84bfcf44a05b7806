/*
 * Parcelable response that holds the original video download info, an exist flag and an hd play
 * info. writeToParcel and the Parcel constructor handle these in one fixed order: origin, then
 * exist as an int, then hd.
 */
package com.qq.qcloud.channel.model.disk;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudPlayApplyMsgRspBean implements Parcelable {
    public VideoFileDownloadRspBean origin;
    public boolean exist;
    public CosVideoPlayInfoBean hd;

    public CloudPlayApplyMsgRspBean() {
    }

    public CloudPlayApplyMsgRspBean(Parcel in) {
        origin = in.readParcelable(VideoFileDownloadRspBean.class.getClassLoader());
        // The boolean is sent as an int: 1 means true and any other value means false.
        exist = (in.readInt() == 1);
        hd = in.readParcelable(CosVideoPlayInfoBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Calls toString on origin and hd directly, so this throws NullPointerException when
        // either one is null.
        return "orgin: " + origin.toString()
                + " exist: " + String.valueOf(exist)
                + " hd: " + hd.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(origin, flags);
        dest.writeInt(exist ? 1 : 0);
        dest.writeParcelable(hd, flags);
    }

    public static final Parcelable.Creator<CloudPlayApplyMsgRspBean> CREATOR = new Creator<CloudPlayApplyMsgRspBean>() {
        @Override
        public CloudPlayApplyMsgRspBean createFromParcel(Parcel source) {
            return new CloudPlayApplyMsgRspBean(source);
        }

        @Override
        public CloudPlayApplyMsgRspBean[] newArray(int size) {
            return new CloudPlayApplyMsgRspBean[size];
        }
    };
}
