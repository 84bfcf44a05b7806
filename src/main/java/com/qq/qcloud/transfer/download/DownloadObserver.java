package com.qq.qcloud.transfer.download;

/** Hears how the download of one cloud file goes. Called on the download manager's thread. */
public interface DownloadObserver {

    void onDownloadProgress(String fileId, long doneSize, long totalSize);

    /** The download ended: done, or failed with the server's error code. */
    void onDownloadFinished(String fileId, boolean success, int errorCode);
}
