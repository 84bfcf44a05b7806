package com.qq.qcloud.disk;

import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.meta.MetaDataManager;

import java.util.List;

/** Moves the entries selected into the folder picked, its progress showing; the answer goes back to the browser. */
class MediaStorageListenerImpl implements Runnable, MetaDataManager.OperationListener {
    private final RemoteActivity activity;
    private final List<FileInfo> files;
    private final FileInfo dest;

    MediaStorageListenerImpl(RemoteActivity activity, List<FileInfo> files, FileInfo dest) {
        this.activity = activity;
        this.files = files;
        this.dest = dest;
    }

    @Override
    public void run() {
        activity.showMovingProgress();
        activity.diskMetaManager.moveFiles(files, dest, this);
    }

    @Override
    public void onDone(int ret) {
        if (ret == 0) {
            activity.onMoveSuccessPartially(files.size());
        } else {
            activity.onMoveError(ret);
        }
    }
}
