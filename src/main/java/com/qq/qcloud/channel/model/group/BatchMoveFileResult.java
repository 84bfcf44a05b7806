/*
 * Parcelable result of a batch move: the task and operation ids plus the outcome for each
 * directory and each file. writeToParcel writes the two longs and then both typed lists. The
 * Parcel constructor reads them back in that order, using each element type's CREATOR.
 */
package com.qq.qcloud.channel.model.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BatchMoveFileResult implements Parcelable {
    public long taskId;
    public long opId;
    public List<GroupDirOpResult> dirResults;
    public List<GroupFileOpResult> fileResults;

    public BatchMoveFileResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.taskId);
        dest.writeLong(this.opId);
        dest.writeTypedList(dirResults);
        dest.writeTypedList(fileResults);
    }

    public BatchMoveFileResult(Parcel in) {
        this.taskId = in.readLong();
        this.opId = in.readLong();
        // createTypedArrayList returns null when a null list was written, so dirResults and
        // fileResults can be null after unparcelling.
        this.dirResults = in.createTypedArrayList(GroupDirOpResult.CREATOR);
        this.fileResults = in.createTypedArrayList(GroupFileOpResult.CREATOR);
    }

    public static final Creator<BatchMoveFileResult> CREATOR = new Creator<BatchMoveFileResult>() {
        @Override
        public BatchMoveFileResult createFromParcel(Parcel in) {
            return new BatchMoveFileResult(in);
        }

        @Override
        public BatchMoveFileResult[] newArray(int size) {
            return new BatchMoveFileResult[size];
        }
    };
}
