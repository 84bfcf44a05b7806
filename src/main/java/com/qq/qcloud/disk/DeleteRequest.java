package com.qq.qcloud.disk;

import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.meta.MetaDataManager;

import java.util.List;

/** Deletes entries of the browser's folder on the server, its progress showing; the answer goes back to the browser. */
class DeleteRequest implements MetaDataManager.OperationListener {
    private final RemoteActivity activity;
    private final List<FileInfo> files;

    DeleteRequest(RemoteActivity activity, List<FileInfo> files) {
        this.activity = activity;
        this.files = files;
    }

    void start() {
        if (files.isEmpty()) {
            return;
        }
        activity.showDeleteProgress();
        activity.diskMetaManager.deleteFiles(files, this);
    }

    @Override
    public void onDone(int ret) {
        if (ret == 0) {
            activity.onDeleteSuccessPartially(files.size());
        } else {
            activity.onDeleteError();
        }
    }
}
