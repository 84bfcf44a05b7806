/*
 * Reports the outcome of one compression task: the originating request, a ProcessInfo with state,
 * progress, sizes, timings and any error, and a ContentInfo naming a path and size. The three
 * parts are written one after another as Parcelables so the whole response can cross processes.
 * The constructor accepts null for any part, and writeParcelable and readParcelable carry a null
 * through as null.
 */
package com.tencent.velnelia.compressor;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class CompressResponse implements Parcelable {

    public final CompressRequest request;

    public final ProcessInfo processInfo;

    public final ContentInfo contentInfo;

    public CompressResponse(CompressRequest request, ProcessInfo processInfo,
        ContentInfo contentInfo) {
        this.request = request;
        this.processInfo = processInfo;
        this.contentInfo = contentInfo;
    }

    public CompressRequest getRequest() {
        return request;
    }

    public ProcessInfo getProcessInfo() {
        return processInfo;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public static final Creator<CompressResponse> CREATOR = new Creator<CompressResponse>() {
        @Override public CompressResponse createFromParcel(Parcel source) {
            return new CompressResponse(source);
        }

        @Override public CompressResponse[] newArray(int size) {
            return new CompressResponse[size];
        }
    };

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // Write order request, processInfo, contentInfo must match the reads in the Parcel
        // constructor.
        dest.writeParcelable(this.request, flags);
        dest.writeParcelable(this.processInfo, flags);
        dest.writeParcelable(this.contentInfo, flags);
    }

    public CompressResponse(Parcel in) {
        this.request = in.readParcelable(CompressRequest.class.getClassLoader());
        this.processInfo = in.readParcelable(ProcessInfo.class.getClassLoader());
        // Each nested part is read with its own class's loader so that its CREATOR can be found.
        this.contentInfo = in.readParcelable(CompressResponse.ContentInfo.class.getClassLoader());
    }

    /**
     * Mutable holder of a task's progress and result, filled in by whatever code runs the task and
     * then parceled.
     */
    public static final class ProcessInfo implements Parcelable, Cloneable {

        @Override
        public ProcessInfo clone() {
            ProcessInfo info = null;
            try {
                info = (ProcessInfo) super.clone();
            } catch (CloneNotSupportedException ignored) {
            }
            return info;
        }

        /**
         * Starts at 2. isSuccess accepts only 1, so a fresh instance reads as not successful.
         */
        public int state = 2;
        public int progress = 0;
        /**
         * Sent with writeSerializable, so the Throwable and everything it references must be
         * serializable, or writing the parcel fails.
         */
        public Throwable error = null;
        public long inputSize;
        public long outputSize;
        public long startTime;
        public long endTime;
        public int errorCode;
        public long totalSize;
        public long processedSize;

        public boolean isSuccess() {
            return state == 1;
        }

        public static final Creator<ProcessInfo> CREATOR = new Creator<ProcessInfo>() {
            @Override public ProcessInfo createFromParcel(Parcel source) {
                return new ProcessInfo(source);
            }

            @Override public ProcessInfo[] newArray(int size) {
                return new ProcessInfo[size];
            }
        };

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            // The order here must match the Parcel constructor's reads field for field.
            dest.writeInt(this.state);
            dest.writeInt(this.progress);
            dest.writeSerializable(this.error);
            dest.writeLong(this.inputSize);
            dest.writeLong(this.outputSize);
            dest.writeLong(this.startTime);
            dest.writeLong(this.endTime);
            dest.writeInt(this.errorCode);
            dest.writeLong(this.totalSize);
            dest.writeLong(this.processedSize);
        }

        public ProcessInfo() {
        }

        public ProcessInfo(Parcel in) {
            this.state = in.readInt();
            this.progress = in.readInt();
            Serializable ser = in.readSerializable();
            // Anything read back that is not a Throwable, including null, leaves error null.
            this.error = ser instanceof Throwable ? (Throwable) ser : null;
            this.inputSize = in.readLong();
            this.outputSize = in.readLong();
            this.startTime = in.readLong();
            this.endTime = in.readLong();
            this.errorCode = in.readInt();
            this.totalSize = in.readLong();
            this.processedSize = in.readLong();
        }
    }

    /**
     * Plain mutable pair of a path and a size, which default to null and 0 until set.
     */
    public static final class ContentInfo implements Parcelable {

        public String path;
        public long size;

        public static final Creator<ContentInfo> CREATOR = new Creator<ContentInfo>() {
            @Override public ContentInfo createFromParcel(Parcel source) {
                return new ContentInfo(source);
            }

            @Override public ContentInfo[] newArray(int size) {
                return new ContentInfo[size];
            }
        };

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            // path is written before size, and the Parcel constructor reads them in the same
            // order.
            dest.writeString(this.path);
            dest.writeLong(this.size);
        }

        public ContentInfo() {
        }

        public ContentInfo(Parcel in) {
            this.path = in.readString();
            this.size = in.readLong();
        }
    }
}
