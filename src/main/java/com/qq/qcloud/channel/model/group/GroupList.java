/*
 * Holds a list of groups, a key and the raw feed data, and moves them between Android components
 * as a Parcel. writeToParcel writes the list, the key and the data in that order, and the Parcel
 * constructor reads them back in the same order.
 */
package com.qq.qcloud.channel.model.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupList implements Parcelable {
    public List<Group> groups;
    public String groupListKey;
    /** The group feed's info as the server sends it, a JSON text; null when it sent none. */
    public String data;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(groups);
        dest.writeString(groupListKey);
        dest.writeString(data);
    }

    public static final Creator<GroupList> CREATOR = new Creator<GroupList>() {
        public GroupList createFromParcel(Parcel in) {
            return new GroupList(in);
        }

        public GroupList[] newArray(int size) {
            return new GroupList[size];
        }
    };

    public GroupList() {}

    public GroupList(Parcel in) {
        // Reads the list with Group's CREATOR, so a null list written by writeTypedList comes back
        // as null, not as an empty list.
        groups = in.createTypedArrayList(Group.CREATOR);
        groupListKey = in.readString();
        data = in.readString();
    }


}
