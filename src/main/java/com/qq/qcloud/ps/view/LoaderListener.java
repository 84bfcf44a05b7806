package com.qq.qcloud.ps.view;

import com.qq.qcloud.ps.DownloadStateListener;

/**
 * Moves the progress wheel of the page whose photo is downloading.
 */
class LoaderListener implements DownloadStateListener {

    private final PSViewerTencentGallery gallery;

    LoaderListener(PSViewerTencentGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onProgress(long id, Object holder, long current, long total) {
        PSViewerTencentGallery.updateProgress(id, holder, current, total);
    }
}
