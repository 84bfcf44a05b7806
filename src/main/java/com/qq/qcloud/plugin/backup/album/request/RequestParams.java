/*
 * Holds the options for one album backup job, such as network and charging conditions, size, start
 * time, video inclusion and the path list, and moves them between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order with the
 * same types. CREATOR routes Android's unparcelling into that constructor.
 */
package com.qq.qcloud.plugin.backup.album.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 相册备份Task请求参数
 */
public class RequestParams implements Parcelable {

    // 是否需要检测是否已存在
    private boolean needCheckExist;
    // 是否备份视频
    private boolean includeVideo;
    // 增量备份的起始时间，默认为0
    private long sinceTime;
    // 设置的空间大小
    private long dataSize;
    // 待备份的文件list
    private ArrayList<String> pathList;
    // 是否只在wifi下上传
    private boolean wifiOnly;
    // 是否只在充电的情况下进行上传
    private boolean chargingOnly;


    /**
     * Note that needCheckExist is written to the parcel, so it is kept after a parcel round trip.
     */
    public boolean getNeedCheckExist() {
        return needCheckExist;
    }

    public void setNeedCheckExist(boolean needCheckExist) {
        this.needCheckExist = needCheckExist;
    }

    public boolean getIncludeVideo() {
        return includeVideo;
    }

    public void setIncludeVideo(boolean includeVideo) {
        this.includeVideo = includeVideo;
    }

    public long getSinceTime() {
        return sinceTime;
    }

    public void setSinceTime(long sinceTime) {
        this.sinceTime = sinceTime;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    /**
     * Returns the stored list itself, and the setter keeps the caller's list, so later changes on
     * either side show up in this object.
     */
    public ArrayList<String> getPathList() {
        return pathList;
    }

    public void setPathList(ArrayList<String> pathList) {
        this.pathList = pathList;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public void setChargingOnly(boolean chargingOnly) {
        this.chargingOnly = chargingOnly;
    }

    public boolean getWifiOnly() {
        return wifiOnly;
    }

    public boolean getChargingOnly() {
        return chargingOnly;
    }

    /**
     * A new instance has every flag false, sinceTime and dataSize 0, and pathList null.
     */
    public RequestParams() {

    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean takes one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(wifiOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(chargingOnly ? (byte) 1 : (byte) 0);
        dest.writeLong(dataSize);
        // A null pathList is written as a negative length, so createStringArrayList reads it back
        // as null.
        dest.writeStringList(pathList);
        dest.writeLong(sinceTime);
        dest.writeByte(includeVideo ? (byte) 1 : (byte) 0);
        dest.writeByte(needCheckExist ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the exact write order: wifiOnly, chargingOnly, dataSize, pathList, sinceTime,
     * includeVideo, needCheckExist; a new field must be added at the same position in both
     * methods.
     */
    protected RequestParams(Parcel in) {
        wifiOnly = in.readByte() != 0;
        chargingOnly = in.readByte() != 0;
        dataSize = in.readLong();
        pathList = in.createStringArrayList();
        sinceTime = in.readLong();
        includeVideo = in.readByte() != 0;
        needCheckExist = in.readByte() != 0;
    }

    public static final Creator<RequestParams> CREATOR = new Creator<RequestParams>() {
        @Override
        public RequestParams createFromParcel(Parcel source) {
            return new RequestParams(source);
        }

        @Override
        public RequestParams[] newArray(int size) {
            return new RequestParams[size];
        }
    };
}
