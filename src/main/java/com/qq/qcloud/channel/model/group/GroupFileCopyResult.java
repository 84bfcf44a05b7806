/*
 * Parcelable result of a group file copy: the task and operation ids plus one result per directory
 * and per file. The parcel holds two longs followed by two typed lists, and the constructor reads
 * them back in that same order.
 */
package com.qq.qcloud.channel.model.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupFileCopyResult implements Parcelable {
    public long taskId;
    public long opId;
    public List<DiskSimpleDirItemResult> dirResults;
    public List<DiskSimpleFileItemResult> fileResults;

    public GroupFileCopyResult() {

    }

    public GroupFileCopyResult(Parcel in) {
        this.taskId = in.readLong();
        this.opId = in.readLong();
        // Each list is rebuilt with its element's CREATOR. A list written as null comes back as
        // null, and an empty list comes back as an empty ArrayList.
        this.dirResults = in.createTypedArrayList(DiskSimpleDirItemResult.CREATOR);
        this.fileResults = in.createTypedArrayList(DiskSimpleFileItemResult.CREATOR);
    }

    public static final Creator<GroupFileCopyResult> CREATOR = new Creator<GroupFileCopyResult>() {
        @Override
        public GroupFileCopyResult createFromParcel(Parcel in) {
            return new GroupFileCopyResult(in);
        }

        @Override
        public GroupFileCopyResult[] newArray(int size) {
            return new GroupFileCopyResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.taskId);
        dest.writeLong(this.opId);
        dest.writeTypedList(this.dirResults);
        dest.writeTypedList(this.fileResults);
    }
}
