/*
 * Parcelable list of CollectItem records reported as a BackupStatus: it counts as complete once it
 * holds at least one item, its retry count is the item count, and its backup type is fixed at 0.
 */
package com.qq.qcloud.plugin.backup.file.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.plugin.backup.model.CollectItem;

import java.util.ArrayList;
import java.util.List;

import backup.model.BackupStatus;

public class BackupData implements BackupStatus, Parcelable{

    /**
     * getItems returns this list itself, so callers can add to it.
     */
    public List<CollectItem> items;

    public BackupData() {
        super();
        this.items = new ArrayList<>();
    }

    @Override
    public boolean isComplete() {
        return items.size() > 0;
    }

    public int getBackupType() {
        return 0;
    }

    @Override
    public int getRetryCount() {
        return items.size();
    }

    public List<CollectItem> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The item list is the only state sent; createTypedArrayList in the Parcel constructor
        // reads it back with the CollectItem creator.
        dest.writeTypedList(items);
    }

    public static final Creator<BackupData> CREATOR = new Creator<BackupData>() {
        @Override
        public BackupData createFromParcel(Parcel source) {
            return new BackupData(source);
        }

        @Override
        public BackupData[] newArray(int size) {
            return new BackupData[size];
        }
    };

    public BackupData(Parcel source) {
        this.items = source.createTypedArrayList(CollectItem.CREATOR);
    }
}
