/*
 * Holds a group's id, type and name and carries them through an Android Parcel. writeToParcel
 * writes the long id, the int type and the string name, and the Parcel constructor reads them back
 * in that order. CREATOR routes unparcelling to that constructor.
 */
package com.qq.qcloud.meta.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupBean extends AbstractBean {

    public long groupId;
    public int groupType;
    public String groupName;

    public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
        @Override
        public GroupBean createFromParcel(Parcel source) {
            return new GroupBean(source);
        }

        @Override
        public GroupBean[] newArray(int size) {
            return new GroupBean[size];
        }
    };

    public GroupBean() {
    }

    public GroupBean(int groupType, String groupName, long groupId) {
        this.groupType = groupType;
        this.groupName = groupName;
        this.groupId = groupId;
    }

    /**
     * The reads must mirror writeToParcel's order exactly; swapping the long and the int would
     * misread the parcel's bytes for every field after them.
     */
    public GroupBean(Parcel in) {
        this.groupId = in.readLong();
        this.groupType = in.readInt();
        this.groupName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.groupId);
        dest.writeInt(this.groupType);
        dest.writeString(this.groupName);
    }
}
