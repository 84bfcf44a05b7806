/*
 * Parcelable page of a group listing: files and directories plus a cursor and a hasMore flag. The
 * files list is written first, then dirs, then cursor, then hasMore as a byte. The Parcel
 * constructor must read them in exactly that order.
 */
package com.qq.qcloud.channel.model.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileBean;

import java.util.List;

public class GroupFileList implements Parcelable {

    public List<FileBean> files;

    public List<DirItem> dirs;

    public String cursor;

    public boolean hasMore;

    public GroupFileList() {

    }

    public GroupFileList(Parcel in) {
        this.files = in.createTypedArrayList(FileBean.CREATOR);
        this.dirs = in.createTypedArrayList(DirItem.CREATOR);
        this.cursor = in.readString();
        // readByte() != 0 turns the 1 or 0 byte from writeToParcel back into the boolean.
        this.hasMore = in.readByte() != 0;
    }

    public static final Creator<GroupFileList> CREATOR = new Creator<GroupFileList>() {
        @Override
        public GroupFileList createFromParcel(Parcel in) {
            return new GroupFileList(in);
        }

        @Override
        public GroupFileList[] newArray(int size) {
            return new GroupFileList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.files);
        dest.writeTypedList(this.dirs);
        dest.writeString(this.cursor);
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
    }
}
