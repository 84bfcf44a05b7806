/*
 * Holds a list of FileBean image search hits with two paging tokens and a finished flag, and moves
 * them through a Parcel. The no-argument constructor leaves the fields for callers to fill in.
 * CREATOR rebuilds an instance by calling the Parcel constructor, which must read fields in the
 * order writeToParcel writes them.
 */
package com.qq.qcloud.channel.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.channel.model.meta.FileBean;

import java.util.List;

public class ImageSearchResult implements Parcelable {

    public List<FileBean> files;
    public String pageToken;
    public boolean finished;
    public String nextToken;

    public ImageSearchResult() {}

    public ImageSearchResult(Parcel in) {
        // A null files list is written as length -1 and comes back null; an empty list comes back
        // empty.
        this.files = in.createTypedArrayList(FileBean.CREATOR);
        this.pageToken = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        this.finished = in.readByte() != 0;
        this.nextToken = in.readString();
    }

    public static final Creator<ImageSearchResult> CREATOR = new Creator<ImageSearchResult>() {
        @Override
        public ImageSearchResult createFromParcel(Parcel source) {
            return new ImageSearchResult(source);
        }

        @Override
        public ImageSearchResult[] newArray(int size) {
            return new ImageSearchResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them: files,
        // pageToken, finished flag, nextToken.
        dest.writeTypedList(this.files);
        dest.writeString(this.pageToken);
        dest.writeByte(this.finished ? (byte) 1 : (byte) 0);
        dest.writeString(this.nextToken);
    }
}
