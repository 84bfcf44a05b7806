/*
 * Carries one reply about playing a video's transcoded copy between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel move the same nineteen fields in the same
 * order, so a field added, removed or moved in one must change in the other too, or every later
 * value lands in the wrong field. CREATOR is what Android calls to rebuild the bean from a Parcel.
 */
package com.qq.qcloud.channel.model.disk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where to play the transcoded (HD) copy of a video from object storage: the result, the
 * transcode status, the object's location and the signing values for the request.
 */
public class CosVideoPlayInfoBean implements Parcelable {
    public int retCode;
    public String retMsg;
    public int transcodeStatus;
    public String cosPath;
    public String httpsCosPath;
    public String bucketName;
    public String objectName;
    public String cosHost;
    public String cosAppId;
    public String cosSecretId;
    public long fileSize;
    public String keyTime;
    public String signTime;
    public String signKey;
    public String cosAuthorization;
    public String accessKey;
    public String signature;
    public String videoUrl;
    public String streamUrl;

    /**
     * Leaves every field at its default, 0 or null, for the caller to set one by one.
     */
    public CosVideoPlayInfoBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes: an int, a string, an int, seven strings, a
     * long for fileSize, then eight strings; a String written as null comes back null.
     */
    public CosVideoPlayInfoBean(Parcel in) {
        retCode = in.readInt();
        retMsg = in.readString();
        transcodeStatus = in.readInt();
        cosPath = in.readString();
        httpsCosPath = in.readString();
        bucketName = in.readString();
        objectName = in.readString();
        cosHost = in.readString();
        cosAppId = in.readString();
        cosSecretId = in.readString();
        // fileSize is the only long here and must stay paired with writeLong, since reading it as
        // an int would shift every string after it.
        fileSize = in.readLong();
        keyTime = in.readString();
        signTime = in.readString();
        signKey = in.readString();
        cosAuthorization = in.readString();
        accessKey = in.readString();
        signature = in.readString();
        videoUrl = in.readString();
        streamUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used, as every field is written as a plain value.
        dest.writeInt(retCode);
        dest.writeString(retMsg);
        dest.writeInt(transcodeStatus);
        dest.writeString(cosPath);
        dest.writeString(httpsCosPath);
        dest.writeString(bucketName);
        dest.writeString(objectName);
        dest.writeString(cosHost);
        dest.writeString(cosAppId);
        dest.writeString(cosSecretId);
        dest.writeLong(fileSize);
        dest.writeString(keyTime);
        dest.writeString(signTime);
        dest.writeString(signKey);
        dest.writeString(cosAuthorization);
        dest.writeString(accessKey);
        dest.writeString(signature);
        dest.writeString(videoUrl);
        dest.writeString(streamUrl);
    }

    /**
     * Android looks this field up by name, so it must stay public, static and called CREATOR.
     */
    public static final Creator<CosVideoPlayInfoBean> CREATOR = new Creator<CosVideoPlayInfoBean>() {
        @Override
        public CosVideoPlayInfoBean createFromParcel(Parcel in) {
            return new CosVideoPlayInfoBean(in);
        }

        @Override
        public CosVideoPlayInfoBean[] newArray(int size) {
            // Gives a typed array of nulls of the asked size, for reading an array of these beans.
            return new CosVideoPlayInfoBean[size];
        }
    };
}
