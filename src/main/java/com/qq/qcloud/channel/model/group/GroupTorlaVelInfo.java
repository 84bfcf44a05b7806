/*
 * Carries a group's torlaVel time, title, count and summary, plus the details of its latest folder
 * operation, across a Parcel. writeToParcel and the Parcel constructor walk all eight fields in
 * one shared order that mixes longs, an int and strings, so a field added to one method must be
 * added to the other at the same position.
 */
package com.qq.qcloud.channel.model.group;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupTorlaVelInfo implements Parcelable {
    public long torlaVelTime;
    public String torlaVelTitle;
    public long torlaVelCount;
    public String torlaVelSummary;
    /** The latest operation in the group folder: when, its text, and who made it. */
    public int createTime;
    public String desc;
    public String nickname;
    public long uin;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(torlaVelTime);
        dest.writeString(torlaVelTitle);
        dest.writeLong(torlaVelCount);
        dest.writeString(torlaVelSummary);
        // createTime is written as a 32-bit int while torlaVelTime and uin are 64-bit longs, so
        // the reads at these positions must use readInt and readLong to match.
        dest.writeInt(createTime);
        dest.writeString(desc);
        dest.writeString(nickname);
        dest.writeLong(uin);
    }

    public static final Creator<GroupTorlaVelInfo> CREATOR = new Creator<GroupTorlaVelInfo>() {
        public GroupTorlaVelInfo createFromParcel(Parcel in) {
            return new GroupTorlaVelInfo(in);
        }

        public GroupTorlaVelInfo[] newArray(int size) {
            return new GroupTorlaVelInfo[size];
        }
    };

    public GroupTorlaVelInfo() {
    }

    public GroupTorlaVelInfo(Parcel in) {
        torlaVelTime = in.readLong();
        torlaVelTitle = in.readString();
        torlaVelCount = in.readLong();
        torlaVelSummary = in.readString();
        createTime = in.readInt();
        desc = in.readString();
        nickname = in.readString();
        uin = in.readLong();
    }


}
