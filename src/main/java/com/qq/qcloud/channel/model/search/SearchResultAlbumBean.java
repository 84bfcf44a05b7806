/*
 * Describes one album search hit: id, name, a file count and a list of its files, moved through a
 * Parcel. The count and the list are stored separately, so albumFileCount need not equal the size
 * of albumFiles. Fields go out and come back in a fixed order: id, name, count, files.
 */
package com.qq.qcloud.channel.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.adapter.ListItems;

import java.util.List;

public class SearchResultAlbumBean implements Parcelable {
    public long albumId;
    public String albumName;
    public long albumFileCount;
    public List<ListItems.FileItem> albumFiles;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.albumId);
        dest.writeString(this.albumName);
        dest.writeLong(this.albumFileCount);
        dest.writeTypedList(this.albumFiles);
    }

    public SearchResultAlbumBean() {
    }

    public SearchResultAlbumBean(Parcel in) {
        this.albumId = in.readLong();
        this.albumName = in.readString();
        this.albumFileCount = in.readLong();
        // A null albumFiles is written as length -1 and read back as null.
        this.albumFiles = in.createTypedArrayList(ListItems.FileItem.CREATOR);
    }

    public static final Parcelable.Creator<SearchResultAlbumBean> CREATOR = new Parcelable.Creator<SearchResultAlbumBean>() {
        @Override
        public SearchResultAlbumBean createFromParcel(Parcel source) {
            return new SearchResultAlbumBean(source);
        }

        @Override
        public SearchResultAlbumBean[] newArray(int size) {
            return new SearchResultAlbumBean[size];
        }
    };
}
