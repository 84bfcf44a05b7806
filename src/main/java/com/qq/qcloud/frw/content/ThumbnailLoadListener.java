package com.qq.qcloud.frw.content;

import android.graphics.Bitmap;

import com.qq.qcloud.adapter.ImageLoadCallback;

/**
 * Keeps the loaded thumbnail of the current upload and has the add-file tab show it (message
 * 13); the placeholder stays when there is none.
 */
class ThumbnailLoadListener implements ImageLoadCallback {

    private final AddFileComponent component;

    ThumbnailLoadListener(AddFileComponent component) {
        this.component = component;
    }

    @Override
    public void onImageLoaded(long id, Bitmap bitmap) {
        component.thumbnail = bitmap;
        component.getHandler().sendEmptyMessage(13);
    }

    @Override
    public void onImageLoadFailed(long id) {
    }
}
