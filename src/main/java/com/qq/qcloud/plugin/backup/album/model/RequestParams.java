/*
 * Holds the options of one album backup request: file names, a start and end time, and flags for
 * Wi-Fi only, charging only, forced upload and running in the background. It implements Parcelable
 * so a request can be passed between Android components. writeToParcel and the Parcel constructor
 * must handle the fields in exactly the same order. CREATOR is the entry point Android uses to
 * rebuild an instance from a Parcel.
 */
package com.qq.qcloud.plugin.backup.album.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RequestParams implements Parcelable {

    public ArrayList<String> fileNames;

    public long startTime;
    public boolean runInBackground;

    public boolean onlyCharging;
    public boolean onlyWifi;
    public boolean forceUpload;

    public long endTime;

    public RequestParams() {
    }

    public ArrayList<String> getFileNames() {
        return fileNames;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isRunInBackground() {
        return runInBackground;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isOnlyCharging() {
        return onlyCharging;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public void setFileNames(ArrayList<String> fileNames) {
        this.fileNames = fileNames;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setRunInBackground(boolean runInBackground) {
        this.runInBackground = runInBackground;
    }

    public void setOnlyCharging(boolean onlyCharging) {
        this.onlyCharging = onlyCharging;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public void setForceUpload(boolean forceUpload) {
        this.forceUpload = forceUpload;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is onlyWifi, onlyCharging, startTime, fileNames, endTime, forceUpload,
        // runInBackground. Each boolean takes one byte, 1 or 0. Adding or moving a field means
        // changing the Parcel constructor the same way, or every later value is read from the
        // wrong offset.
        dest.writeByte(this.onlyWifi ? (byte) 1 : (byte) 0);
        dest.writeByte(this.onlyCharging ? (byte) 1 : (byte) 0);
        dest.writeLong(this.startTime);
        dest.writeStringList(this.fileNames);
        dest.writeLong(this.endTime);
        dest.writeByte(this.forceUpload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.runInBackground ? (byte) 1 : (byte) 0);
    }

    public RequestParams(Parcel in) {
        // Any non-zero byte reads back as true, which matches the 1 or 0 written by writeToParcel.
        this.onlyWifi = in.readByte() != 0;
        this.onlyCharging = in.readByte() != 0;
        this.startTime = in.readLong();
        // A null fileNames list written by writeStringList comes back as null here, not as an
        // empty list.
        this.fileNames = in.createStringArrayList();
        this.endTime = in.readLong();
        this.forceUpload = in.readByte() != 0;
        this.runInBackground = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to rebuild the object. newArray returns an array
     * filled with nulls.
     */
    public static final Parcelable.Creator<RequestParams> CREATOR = new Parcelable.Creator<RequestParams>() {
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
