/*
 * Carries one clipboard message (id, time, content, sender) as a Parcelable so it can ride in an
 * Intent extra to the detail screen. Each string is preceded by an int flag, so a null string
 * survives the round trip.
 */
package com.qq.qcloud.plugin.clipboard;

import android.os.Parcel;
import android.os.Parcelable;

public class ClipboardMsg implements Parcelable {

    /**
     * Reads the flag written by writeStringToParcel: 1 means a string follows, and any other value
     * gives null without reading further.
     */
    public static String readStringFromParcel(Parcel parcel) {
        if (parcel.readInt() == 1) {
            return parcel.readString();
        }
        return null;
    }

    public static void writeStringToParcel(Parcel parcel, String str) {
        if (str != null) {
            parcel.writeInt(1);
            parcel.writeString(str);
        } else {
            parcel.writeInt(0);
        }
    }

    public long time;
    public String content;
    public String from;
    public final long id;

    public ClipboardMsg(long id) {
        super();
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ClipboardMsg[");
        builder.append("id:").append(id);
        builder.append("time:").append(time);
        builder.append(",content:").append(content);
        builder.append(",from:").append(from);
        builder.append("]");
        return builder.toString();
    }

    /**
     * The write order id, time, content, from must match the reads in the Parcel constructor
     * exactly; reordering either side misreads every field after the change.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(time);
        writeStringToParcel(dest, content);
        writeStringToParcel(dest, from);
    }

    public ClipboardMsg(Parcel parcel) {
        id = parcel.readLong();
        time = parcel.readLong();
        content = readStringFromParcel(parcel);
        from = readStringFromParcel(parcel);
    }

    public static final Parcelable.Creator<ClipboardMsg> CREATOR = new Parcelable.Creator<ClipboardMsg>() {
        @Override
        public ClipboardMsg createFromParcel(Parcel source) {
            return new ClipboardMsg(source);
        }

        @Override
        public ClipboardMsg[] newArray(int size) {
            return new ClipboardMsg[size];
        }
    };
}
