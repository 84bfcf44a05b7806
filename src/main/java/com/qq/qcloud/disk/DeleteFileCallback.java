package com.qq.qcloud.disk;

import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.manager.DiskTaskManager;
import com.qq.qcloud.disk.meta.MetaDataManager;

/** Hears the server delete a task's file: the list loads again, or tells of the failure (5000). */
class DeleteFileCallback implements MetaDataManager.DeleteListener {
    private final TaskListActivity activity;
    private final FileInfo fileInfo;

    DeleteFileCallback(TaskListActivity activity, FileInfo fileInfo) {
        this.activity = activity;
        this.fileInfo = fileInfo;
    }

    @Override
    public void onDeleted(int ret) {
        activity.handler.sendEmptyMessage(ret == 0 ? DiskTaskManager.MSG_DATA_CHANGED : 5000);
    }
}
