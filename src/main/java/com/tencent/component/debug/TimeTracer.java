/*
 * Defines a parcelable record that pairs a long timestamp with a label, so trace entries can be
 * written to and rebuilt from an Android Parcel.
 */
package com.tencent.component.debug;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimeTracer extends TracerBase {

    public static class TimeRecord implements Parcelable {
        final long timestamp;
        String label;

        /**
         * Reads the long first and then the string, the same order writeToParcel uses; changing
         * the order on either side corrupts every record read back.
         */
        private TimeRecord(Parcel parcel) {
            timestamp = parcel.readLong();
            label = parcel.readString();
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no special content flags apply.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(timestamp);
            dest.writeString(label);
        }

        /**
         * Parcelable requires this; it is the only way callers outside TimeTracer can create
         * records, through the private constructor.
         */
        public static final Creator<TimeRecord> CREATOR = new Creator<TimeRecord>() {
            @Override
            public TimeRecord createFromParcel(Parcel source) {
                return new TimeRecord(source);
            }

            @Override
            public TimeRecord[] newArray(int size) {
                return new TimeRecord[size];
            }

        };
    }
}
