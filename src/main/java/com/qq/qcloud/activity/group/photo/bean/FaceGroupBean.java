/*
 * Holds one face group (id, name, picture count, create and modify times, a cover face file, plus
 * flag, hidden, selected and expanded states) and carries it across Parcels. Equality and hashing
 * use groupId alone, so sets and maps treat beans with the same id as one group whatever their
 * other fields hold.
 */
package com.qq.qcloud.activity.group.photo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FaceGroupBean implements Parcelable {
    /**
     * Sent to the protocol as a boolean by FaceBeanConverter, where non-zero means true. copyGroup
     * toggles it between 0 and 1 for selected groups.
     */
    public int flag;
    public long groupId;                        // 人脸组id
    public String groupName;                    // 人脸名称
    public int picCount;                        // 图片张数
    public long groupCtime;                     // 人脸组创建时间
    public long groupMtime;                     // 人脸组修改时间
    public FaceFileBean coverFile;   // 封面图片信息
    /**
     * Non-zero marks the group as hidden; the fragment drops such groups from the list it shows
     * after a hide result.
     */
    public int hidden;
    public boolean selected;
    public boolean expanded;

    public FaceGroupBean() {

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is groupId alone, so two beans with different names or counts but the same id
        // are equal; hashCode is derived from groupId alone to match.
        if (obj instanceof FaceGroupBean) {
            return ((FaceGroupBean)obj).groupId == this.groupId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32 the same way Long.hashCode does, so ids that
        // differ only in their high bits still hash apart.
        return (int) (groupId ^ (groupId >>> 32));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.groupId);
        dest.writeString(this.groupName);
        dest.writeLong(this.groupCtime);
        dest.writeLong(this.groupMtime);
        dest.writeInt(this.picCount);
        dest.writeParcelable(this.coverFile, flags);
        dest.writeInt(this.hidden);
        dest.writeInt(this.flag);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. The booleans travel as one byte
     * each, and any non-zero byte reads back as true.
     */
    public FaceGroupBean(Parcel in) {
        this.groupId = in.readLong();
        this.groupName = in.readString();
        this.groupCtime = in.readLong();
        this.groupMtime = in.readLong();
        this.picCount = in.readInt();
        this.coverFile = in.readParcelable(FaceFileBean.class.getClassLoader());
        this.hidden = in.readInt();
        this.flag = in.readInt();
        this.selected = in.readByte() != 0;
        this.expanded = in.readByte() != 0;
    }

    public static final Creator<FaceGroupBean> CREATOR = new Creator<FaceGroupBean>() {
        @Override
        public FaceGroupBean createFromParcel(Parcel source) {
            return new FaceGroupBean(source);
        }

        @Override
        public FaceGroupBean[] newArray(int size) {
            return new FaceGroupBean[size];
        }
    };
}
