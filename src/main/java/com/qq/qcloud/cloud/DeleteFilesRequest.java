package com.qq.qcloud.cloud;

/**
 * A deletion of files that CloudFileManager carried out; the callback set on it hears how it ended
 * (at once when it has ended already).
 */
public class DeleteFilesRequest {
    private final int deletedCount;

    DeleteFilesRequest(int deletedCount) {
        this.deletedCount = deletedCount;
    }

    public void setCallback(DeleteCallback callback) {
        if (callback != null) {
            callback.onDeleteFinished(deletedCount);
        }
    }
}
