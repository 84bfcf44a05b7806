package com.qq.qcloud.ps.view;

import android.graphics.Bitmap;

import com.qq.qcloud.ps.PhotoLoadCallback;

/**
 * The full picture of the photo in front is decoded: the gallery shows it if it is still the one
 * in front. Without a picture the screen copy stays.
 */
class PreviewLoadCallback implements PhotoLoadCallback {

    private final PSViewerTencentGallery gallery;

    PreviewLoadCallback(PSViewerTencentGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onLoaded(long id, Object holder, String path, Bitmap bitmap) {
        PSViewerTencentGallery.onPreviewLoaded(gallery, id, bitmap);
    }

    @Override
    public void onFailed(long id, Object holder, int errorCode) {
    }
}
