package com.qq.qcloud.ps;

/**
 * Hears how far the download of a photo got; called on the main thread.
 */
public interface DownloadStateListener {

    /** current of total bytes of the photo id are in; holder is the page that shows it, or null. */
    void onProgress(long id, Object holder, long current, long total);
}
