/*
 * Parcelable pair of a DirItem and a path string. The Parcel constructor reads the fields in the
 * order writeToParcel writes them, dirItem first and then path, and CREATOR rebuilds each object
 * through that constructor.
 */
package com.qq.qcloud.channel.model.backup;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.channel.model.meta.DirItem;

public class BackupDirInfo implements Parcelable {
    public DirItem dirItem;
    public String path;

    public BackupDirInfo(){

    }
    public BackupDirInfo(Parcel in){
        // DirItem's class loader lets readParcelable find its CREATOR. Swapping this read with the
        // path read would misread the parcel.
        dirItem=in.readParcelable(DirItem.class.getClassLoader());
        path=in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(dirItem,flags);
        dest.writeString(path);
    }
    public static final Parcelable.Creator<BackupDirInfo> CREATOR=new Creator<BackupDirInfo>() {
        @Override
        public BackupDirInfo createFromParcel(Parcel source) {
            return new BackupDirInfo(source);
        }

        @Override
        public BackupDirInfo[] newArray(int size) {
            return new BackupDirInfo[size];
        }
    };

}
