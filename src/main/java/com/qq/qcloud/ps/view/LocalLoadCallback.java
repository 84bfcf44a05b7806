package com.qq.qcloud.ps.view;

import android.graphics.Bitmap;

import com.qq.qcloud.ps.PhotoLoadCallback;

/**
 * The end of the decode of a photo's file on the device: shown and kept like a downloaded one.
 */
class LocalLoadCallback implements PhotoLoadCallback {

    private final PSViewerTencentGallery gallery;

    LocalLoadCallback(PSViewerTencentGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onLoaded(long id, Object holder, String path, Bitmap bitmap) {
        PSViewerTencentGallery.onDownloadSucceeded(gallery, id, holder, path, bitmap);
    }

    @Override
    public void onFailed(long id, Object holder, int errorCode) {
        PSViewerTencentGallery.onDownloadFailed(gallery, id, holder, errorCode);
    }
}
