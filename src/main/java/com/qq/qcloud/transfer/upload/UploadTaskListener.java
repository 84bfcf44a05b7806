package com.qq.qcloud.transfer.upload;

/**
 * Hears that the upload queue's task list changed (a task added or moved on to another state).
 */
public interface UploadTaskListener {

    void onTaskListChanged();
}
