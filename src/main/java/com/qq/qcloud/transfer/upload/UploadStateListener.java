package com.qq.qcloud.transfer.upload;

/**
 * Hears of each upload task: its state changed (1 queued, 2 uploading, 5 done, 6 failed; reason is
 * its error code) and its progress.
 */
public interface UploadStateListener {

    void onStateChanged(long taskId, int state, int reason);

    void onProgressChanged(long taskId, long sentSize, long totalSize);
}
