package com.qq.qcloud.frw;

import com.qq.qcloud.utils.Logger;

import download.DownloadManager2;
import transfer.BackgroundTaskManager;

/**
 * Exits the app with its transfers stopped: the upload and download queues are suspended (they
 * resume on the next start), then the process ends.
 */
class ExitAppTask implements Runnable {
    private final MainFrameActivity activity;

    ExitAppTask(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.info("MainFrameActivity", "exit app from " + activity);
        BackgroundTaskManager.getInstance().suspendAll();
        DownloadManager2.getInstance().suspendAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
