/*
 * Carries a group's summary (owner uin, title, creation time, description, key, unread flag and
 * member list), built either from a Group or from a Parcel. It is also Serializable with a fixed
 * serialVersionUID. The Group constructor takes each value from the group's torlaVel, dir and
 * members. The Parcel path restores the values in the order writeToParcel wrote them.
 */
package com.qq.qcloud.model.recent;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.User;

import java.io.Serializable;
import java.util.List;

public class GroupTorlaVelInfo implements Serializable, Parcelable {

    private static final long serialVersionUID = 10003L;

    public long uin;

    public String nickName;

    public long createTime;

    public String groupKey;

    public String desc;

    public boolean hasRedSlot;

    public List<User> users; //群组成员

    /**
     * Copies from group.torlaVel, group.dir and group.members, so none of these may be null.
     * users is the group's member list object itself.
     */
    public GroupTorlaVelInfo(Group group) {
        createTime = group.torlaVel.createTime;
        desc = group.torlaVel.torlaVelSummary;
        groupKey = group.dir.mDirKey;
        hasRedSlot = group.hasUnread();
        nickName = group.torlaVel.torlaVelTitle;
        uin = group.torlaVel.uin;
        users = group.members;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uin);
        dest.writeString(this.nickName);
        dest.writeLong(this.createTime);
        dest.writeString(this.desc);
        dest.writeTypedList(this.users);
        // The boolean travels as one byte, 1 for true and 0 for false; the Parcel constructor
        // treats any nonzero byte as true.
        dest.writeByte(this.hasRedSlot ? (byte) 1 : (byte) 0);
        dest.writeString(this.groupKey);
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them: uin, nickName, createTime,
     * desc, users, hasRedSlot, groupKey. groupKey comes last here even though it is not last among
     * the declared fields.
     */
    public GroupTorlaVelInfo(Parcel in) {
        this.uin = in.readLong();
        this.nickName = in.readString();
        this.createTime = in.readLong();
        this.desc = in.readString();
        this.users = in.createTypedArrayList(User.CREATOR);
        this.hasRedSlot = in.readByte() != 0;
        this.groupKey = in.readString();
    }

    public static final Creator<GroupTorlaVelInfo> CREATOR = new Creator<GroupTorlaVelInfo>() {
        @Override
        public GroupTorlaVelInfo createFromParcel(Parcel source) {
            return new GroupTorlaVelInfo(source);
        }

        @Override
        public GroupTorlaVelInfo[] newArray(int size) {
            return new GroupTorlaVelInfo[size];
        }
    };
}
