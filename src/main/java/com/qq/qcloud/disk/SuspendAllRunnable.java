package com.qq.qcloud.disk;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.disk.manager.DiskTaskManager;

/** Suspends every waiting or transferring task, on the batch thread; then the batch dialog closes (5001). */
class SuspendAllRunnable implements Runnable {
    private final TaskListActivity activity;

    SuspendAllRunnable(TaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DiskTaskManager.getInstance(AppContext.getInstance()).suspendAll();
        activity.batchRunning = false;
        activity.handler.sendEmptyMessage(5001);
    }
}
