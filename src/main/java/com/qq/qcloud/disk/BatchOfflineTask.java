package com.qq.qcloud.disk;

import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.concurrent.TaskExecutor;
import com.qq.qcloud.disk.adapter.SelectionSnapshot;

import java.util.List;

/**
 * "Offline" of the browser's select mode: off the main thread, the selection is sorted out; with
 * folders or archives in it the user is asked first (412), else the files go on to the offline
 * checks. One runs at a time.
 */
class BatchOfflineTask implements Runnable {
    private static volatile boolean running;

    private final RemoteActivity activity;

    BatchOfflineTask(RemoteActivity activity) {
        this.activity = activity;
    }

    static boolean isRunning() {
        return running;
    }

    void execute() {
        running = true;
        TaskExecutor.getInstance().execute(this);
    }

    @Override
    public void run() {
        final SelectionSnapshot snapshot = activity.fileAdapter.getSelectionSnapshot();
        final List<FileInfo> files = activity.getOfflineFiles();
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                running = false;
                activity.selectedFiles = files;
                if (snapshot.getDirs().size() > 0 || snapshot.getZips().size() > 0) {
                    activity.showDialog(412);
                } else {
                    activity.checkAndStartBatchOffline(files);
                }
            }
        });
    }
}
