package com.qq.qcloud.ps.view;

import android.graphics.Bitmap;

import com.qq.qcloud.ps.PhotoLoadCallback;

/**
 * The end of a photo's download: the gallery keeps and shows it, or tells the failure.
 */
class NetworkLoadCallback implements PhotoLoadCallback {

    private final PSViewerTencentGallery gallery;

    NetworkLoadCallback(PSViewerTencentGallery gallery) {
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
