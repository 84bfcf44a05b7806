/*
 * Forwards taps to the list screen only when the tapped item is a photo; taps on any other item,
 * or on a null item, are ignored.
 */
package com.qq.qcloud.ps;

import com.qq.qcloud.widget.GridListListener;

/**
 * A tap on a photo of the list.
 */
class GalleryItemListener implements GridListListener {

    private final PSListActivity activity;

    GalleryItemListener(PSListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, Object item) {
        if (item instanceof PhotoItem) {
            activity.onPhotoClicked((PhotoItem) item);
        }
    }
}
