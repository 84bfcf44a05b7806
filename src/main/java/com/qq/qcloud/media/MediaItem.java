package com.qq.qcloud.media;

/**
 * A picker item read from MediaStore; videos also carry their length in seconds.
 */
public class MediaItem extends PickerItem {
    public long duration;
}
