package com.qq.qcloud.activity.picker;

import com.qq.qcloud.media.MediaItem;
import com.qq.qcloud.media.MediaQueryCallback;

/**
 * Gives each video the query finds its cached thumbnail and adds it to the media picker's items.
 */
public class VideoQueryCallback implements MediaQueryCallback {

    private final PickerMediaActivity activity;

    public VideoQueryCallback(PickerMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemFound(MediaItem item) {
        activity.cacheVideoThumbnail(item);
        activity.items.add(item);
    }
}
