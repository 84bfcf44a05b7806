/*
 * Parcelable page of group feeds with a cursor string and a hasMore flag for paging. feeds is
 * written first, then cursor, then hasMore as one byte. The Parcel constructor reads them back in
 * that same order.
 */
package com.qq.qcloud.channel.model.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupFeedList implements Parcelable {

    public List<GroupFeed> feeds;

    public String cursor;

    public boolean hasMore;

    public GroupFeedList() {

    }

    public GroupFeedList(Parcel in) {
        this.feeds = in.createTypedArrayList(GroupFeed.CREATOR);
        this.cursor = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        this.hasMore = in.readByte() != 0;
    }

    public static final Creator<GroupFeedList> CREATOR = new Creator<GroupFeedList>() {
        @Override
        public GroupFeedList createFromParcel(Parcel in) {
            return new GroupFeedList(in);
        }

        @Override
        public GroupFeedList[] newArray(int size) {
            return new GroupFeedList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.feeds);
        dest.writeString(this.cursor);
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
    }
}
