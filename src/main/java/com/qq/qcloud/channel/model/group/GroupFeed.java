/*
 * Parcelable group feed entry with its author, its group, per-kind counts, and the attached files
 * and directories. The Parcel constructor also derives showType from the file types in fileList.
 * writeToParcel never writes showType, so it is worked out again on each unparcel. It stays 0 on a
 * new instance, or when fileList is null or empty.
 */
package com.qq.qcloud.channel.model.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileBean;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.List;

public class GroupFeed implements Parcelable {
    public String feedId;

    public int feedType;

    public int status;

    public long createTime;

    public String content;

    public User user;

    public Group group;

    public int noteCount;

    public int imageCount;

    public int videoCount;

    public List<FileBean> fileList;

    public List<DirItem> dirList;

    public int showType;

    public GroupFeed() {

    }

    public GroupFeed(Parcel in) {
        this.feedId = in.readString();
        this.feedType = in.readInt();
        this.status = in.readInt();
        this.createTime = in.readLong();
        this.content = in.readString();
        this.user = in.readParcelable(User.class.getClassLoader());
        // Group is itself Parcelable, so this read runs Group's own Parcel constructor. That
        // constructor also rebuilds Group.info from the group's dir.
        this.group = in.readParcelable(Group.class.getClassLoader());
        this.noteCount = in.readInt();
        this.imageCount = in.readInt();
        this.videoCount = in.readInt();
        this.fileList = in.createTypedArrayList(FileBean.CREATOR);
        this.dirList = in.createTypedArrayList(DirItem.CREATOR);

        // 11: only file types 2 and 4; 10: any other file type present
        if (CollectionUtils.isNotEmpty(fileList)) {
            // Starts at 11 and drops to 10 at the first file of any other type. For example, types
            // [2, 4, 7] give 10, while [4, 2] stay 11.
            showType = 11;
            for (FileBean file : fileList) {
                int fileType = file.mFileType;
                if (fileType != 2 && fileType != 4) { //普通文件单独展示
                    showType = 10;
                    break;
                }
            }
        }
    }

    public static final Creator<GroupFeed> CREATOR = new Creator<GroupFeed>() {
        @Override
        public GroupFeed createFromParcel(Parcel in) {
            return new GroupFeed(in);
        }

        @Override
        public GroupFeed[] newArray(int size) {
            return new GroupFeed[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.feedId);
        dest.writeInt(this.feedType);
        dest.writeInt(this.status);
        dest.writeLong(this.createTime);
        dest.writeString(this.content);
        // user and group are written with flags 0 instead of the flags passed in.
        dest.writeParcelable(this.user, 0);
        dest.writeParcelable(this.group, 0);
        dest.writeInt(this.noteCount);
        dest.writeInt(this.imageCount);
        dest.writeInt(this.videoCount);
        dest.writeTypedList(this.fileList);
        dest.writeTypedList(this.dirList);
    }
}
