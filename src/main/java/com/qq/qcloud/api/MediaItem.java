package com.qq.qcloud.api;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * A photo (type 1) or video (type 2) of the device's media store, as listed by the picker.
 * Two items are the same when they have the same media-store id and type.
 */
public class MediaItem {
    public final int id;
    public final String path;
    public final long addTime;
    public final long size;
    public final int type;
    /** The grid thumbnail, once loaded; it may be reclaimed when memory is short. */
    public SoftReference<Bitmap> thumbnail;

    public MediaItem(int id, String path, long addTime, long size, int type) {
        this.id = id;
        this.path = path;
        this.addTime = addTime;
        this.size = size;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaItem)) {
            return false;
        }
        MediaItem other = (MediaItem) o;
        return id == other.id && type == other.type;
    }

    @Override
    public int hashCode() {
        return 31 * id + type;
    }
}
