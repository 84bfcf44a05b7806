package com.qq.qcloud.transfer.download;

/**
 * Told when the download of a file registered with DownloadManager.registerListener ends.
 */
public interface DownloadListener {

    void onDownloadFinished(String fileId, boolean success);
}
