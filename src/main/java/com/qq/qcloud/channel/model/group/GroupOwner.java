/*
 * Carries a group owner's nickname and uin across a Parcel; both fields are final, so an instance
 * never changes after it is built, whether directly or from a Parcel.
 */
package com.qq.qcloud.channel.model.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The owner of a group or feed: its nickname and uin.
 */
public class GroupOwner implements Parcelable {
    public final String ownerName;
    public final long ownerUin;

    public GroupOwner(String ownerName, long ownerUin) {
        this.ownerName = ownerName;
        this.ownerUin = ownerUin;
    }

    /**
     * Reads the name before the uin, the order writeToParcel uses; swapping the two reads would
     * take string bytes as a long.
     */
    public GroupOwner(Parcel in) {
        ownerName = in.readString();
        ownerUin = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ownerName);
        dest.writeLong(ownerUin);
    }

    public static final Creator<GroupOwner> CREATOR = new Creator<GroupOwner>() {
        public GroupOwner createFromParcel(Parcel in) {
            return new GroupOwner(in);
        }

        public GroupOwner[] newArray(int size) {
            return new GroupOwner[size];
        }
    };
}
