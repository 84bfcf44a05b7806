package com.qq.qcloud.transfer.upload;

/**
 * Hears of the upload queue: a task changed (added, state changed) and a task's progress.
 */
public interface PullListener {

    /**
     * @param taskId the task that changed
     * @param status its state (1 queued, 2 uploading, 5 done, 6 failed)
     * @param reason its error code, 0 when none
     */
    void onTaskIdChanged(long taskId, int status, int reason);

    void onUploadProgress(long taskId, long sentSize, long totalSize);
}
