package com.qq.qcloud.activity.picker;

import com.qq.qcloud.media.MediaItem;
import com.qq.qcloud.media.MediaQueryCallback;

/**
 * Adds each photo the query finds to the media picker's items.
 */
public class ImageQueryCallback implements MediaQueryCallback {

    private final PickerMediaActivity activity;

    public ImageQueryCallback(PickerMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemFound(MediaItem item) {
        activity.items.add(item);
    }
}
