package com.qq.qcloud.channel.model.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of a group: number, nickname (and the nickname they were invited under), avatar,
 * the group they belong to, when they joined and how many files they uploaded.
 */
public class User implements Parcelable, java.io.Serializable {
    /** How many member avatars a group picture is made of. */
    public static final int MAX_SHOW_NUM_IN_GROUP_IMG = 4;

    public long uin;
    public String nickName;
    public String inviteNickName;
    public String logo;
    public String groupKey;
    public long joinTime;
    public int fileCount;

    public User() {
    }

    protected User(Parcel in) {
        uin = in.readLong();
        nickName = in.readString();
        inviteNickName = in.readString();
        logo = in.readString();
        groupKey = in.readString();
        joinTime = in.readLong();
        fileCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uin);
        dest.writeString(nickName);
        dest.writeString(inviteNickName);
        dest.writeString(logo);
        dest.writeString(groupKey);
        dest.writeLong(joinTime);
        dest.writeInt(fileCount);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
