/*
 * Parcelable settings for one backup request: the account uin, the file paths or file ids, the
 * backup type, and flags for Wi-Fi only, charging only, auto resume and skipping existing files.
 * BackupService reads it from the EXTRA_PARAMS intent extra and passes it to the task's start and
 * changeCondition.
 */
package com.qq.qcloud.plugin.backup.file.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RequestParams implements Parcelable{
    public boolean wifiOnly;
    public boolean autoResume;
    public ArrayList<String> filePaths;
    public long uin;
    public boolean skipExisting;
    public boolean chargingOnly;
    public int backupType;
    public List<Long> fileIds;

    public RequestParams() {
        super();
    }

    public int getBackupType() {
        return backupType;
    }

    public List<Long> getFileIds() {
        return fileIds;
    }

    public ArrayList<String> getFilePaths() {
        return filePaths;
    }

    public long getUin() {
        return uin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isWifiOnly(){
        return wifiOnly;
    }

    public boolean isAutoResume(){
        return autoResume;
    }

    public boolean isChargingOnly() {
        return chargingOnly;
    }

    public void setBackupType(int backupType) {
        this.backupType = backupType;
    }

    public void setFileIds(List<Long> fileIds) {
        this.fileIds = fileIds;
    }

    public void setFilePaths(ArrayList<String> filePaths) {
        this.filePaths = filePaths;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setChargingOnly(boolean chargingOnly) {
        this.chargingOnly = chargingOnly;
    }

    public void setSkipExisting(boolean skipExisting) {
        this.skipExisting = skipExisting;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field: wifiOnly,
        // chargingOnly, autoResume, paths, uin, skipExisting, backupType, ids; a reordered or
        // added field shifts every read after it. Booleans are sent as bytes 1 and 0.
        dest.writeByte(wifiOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(chargingOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(autoResume ? (byte) 1 : (byte) 0);
        dest.writeStringList(filePaths);
        dest.writeLong(uin);
        dest.writeByte(skipExisting ? (byte) 1 : (byte) 0);
        dest.writeInt(backupType);
        dest.writeList(fileIds);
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

    public RequestParams(Parcel source) {
        // Any nonzero byte reads back as true.
        this.wifiOnly = source.readByte() != 0;
        this.chargingOnly = source.readByte() != 0;
        this.autoResume = source.readByte() != 0;
        this.filePaths = source.createStringArrayList();
        this.uin = source.readLong();
        this.skipExisting = source.readByte() != 0;
        this.backupType = source.readInt();
        // The ids are read into a fresh ArrayList, with the Long class loader for the Long values
        // that writeList stored.
        this.fileIds = new ArrayList<>();
        source.readList(fileIds, Long.class.getClassLoader());
    }
}
