package com.qq.qcloud.disk;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.disk.manager.DiskTaskManager;

/** Takes the ended tasks off the list, on the batch thread; then the batch dialog closes (5001). */
class ClearAllRunnable implements Runnable {
    private final TaskListActivity activity;

    ClearAllRunnable(TaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DiskTaskManager.getInstance(AppContext.getInstance()).clearAll();
        activity.batchRunning = false;
        activity.handler.sendEmptyMessage(5001);
    }
}
