package com.qq.qcloud.media;

import app.picker.MediaStoreHelper;

/**
 * One local photo or video offered by the media picker: the MediaStore row (id, path, date added,
 * size) with the name shown for it and the local file its thumbnail is drawn from (the photo
 * itself, or the cached frame of a video).
 */
public class PickerItem extends MediaStoreHelper.MediaItem {
    public String name;
    public String cachePath;
}
