/*
 * Carries the download reply for a video's original between Android components as a Parcelable;
 * the Parcel constructor and writeToParcel move the same five fields, an int then four strings, in
 * one order that both must keep.
 */
package com.qq.qcloud.channel.model.disk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where to download the original of a video: the result code and message, the URLs and
 * the cookie ("name=value") to send with them.
 */
public class VideoFileDownloadRspBean implements Parcelable {
    public int retCode;
    public String retMsg;
    public String cookie;
    public String downloadUrl;
    public String httpsDownloadUrl;

    public VideoFileDownloadRspBean() {
    }

    /**
     * A read out of order would take another field's value, for example the cookie landing in
     * downloadUrl.
     */
    public VideoFileDownloadRspBean(Parcel in) {
        retCode = in.readInt();
        retMsg = in.readString();
        cookie = in.readString();
        downloadUrl = in.readString();
        httpsDownloadUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(retCode);
        dest.writeString(retMsg);
        dest.writeString(cookie);
        dest.writeString(downloadUrl);
        dest.writeString(httpsDownloadUrl);
    }

    /**
     * Android finds this field by name to rebuild the bean; newArray returns an array of nulls of
     * the given size.
     */
    public static final Creator<VideoFileDownloadRspBean> CREATOR = new Creator<VideoFileDownloadRspBean>() {
        @Override
        public VideoFileDownloadRspBean createFromParcel(Parcel in) {
            return new VideoFileDownloadRspBean(in);
        }

        @Override
        public VideoFileDownloadRspBean[] newArray(int size) {
            return new VideoFileDownloadRspBean[size];
        }
    };
}
