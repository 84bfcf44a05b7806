package com.qq.qcloud.channel.model.simpleinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class SimplePicVideoItem implements Parcelable {
    public long dateTaken;
    public long size;
    public long originalSize;

    public SimplePicVideoItem() {
    }

    // Same original size and dates less than one minute apart count as the same item.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SimplePicVideoItem)) return false;
        SimplePicVideoItem item = (SimplePicVideoItem) o;
        // Two items are equal only when the original sizes match and the dates differ by less than
        // 60000 ms. For example, 10:00:00 and 10:00:59 match. This is not transitive, so items 0 s,
        // 50 s and 100 s apart do not form one group.
        return Math.abs(dateTaken - item.dateTaken) < 60 * 1000 && this.originalSize == item.originalSize;
    }

    @Override
    public int hashCode() {
        // Hashes only the original size so items that are equal under equals always share a hash,
        // whatever their dates.
        return ((int) (originalSize ^ (originalSize >>> 32))) * 31;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: dateTaken, then size, then originalSize.
        dest.writeLong(this.dateTaken);
        dest.writeLong(this.size);
        dest.writeLong(this.originalSize);
    }

    public SimplePicVideoItem(Parcel in) {
        this.dateTaken = in.readLong();
        this.size = in.readLong();
        this.originalSize = in.readLong();
    }

    public static final Creator<SimplePicVideoItem> CREATOR = new Creator<SimplePicVideoItem>() {
        @Override
        public SimplePicVideoItem createFromParcel(Parcel source) {
            return new SimplePicVideoItem(source);
        }

        @Override
        public SimplePicVideoItem[] newArray(int size) {
            return new SimplePicVideoItem[size];
        }
    };
}
