/*
 * Describes one face group search hit: id, name, a photo count and a list of its files, moved
 * through a Parcel. The count and the list are stored separately, so groupPhotoCount need not
 * equal the size of groupFiles. Fields go out and come back in a fixed order: id, name, count,
 * files.
 */
package com.qq.qcloud.channel.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.adapter.ListItems;

import java.util.List;

public class SearchResultFaceGroupBean implements Parcelable {
    public long groupId;
    public String groupName;
    public long groupPhotoCount;
    public List<ListItems.FileItem> groupFiles;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.groupId);
        dest.writeString(this.groupName);
        dest.writeLong(this.groupPhotoCount);
        dest.writeTypedList(this.groupFiles);
    }

    public SearchResultFaceGroupBean() {
    }

    public SearchResultFaceGroupBean(Parcel in) {
        this.groupId = in.readLong();
        this.groupName = in.readString();
        this.groupPhotoCount = in.readLong();
        // A null groupFiles is written as length -1 and read back as null.
        this.groupFiles = in.createTypedArrayList(ListItems.FileItem.CREATOR);
    }

    public static final Parcelable.Creator<SearchResultFaceGroupBean> CREATOR = new Parcelable.Creator<SearchResultFaceGroupBean>() {
        @Override
        public SearchResultFaceGroupBean createFromParcel(Parcel source) {
            return new SearchResultFaceGroupBean(source);
        }

        @Override
        public SearchResultFaceGroupBean[] newArray(int size) {
            return new SearchResultFaceGroupBean[size];
        }
    };
}
