package com.qq.qcloud.disk;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.disk.manager.DiskTaskManager;

/** Starts every suspended or failed task again, on the batch thread; then the batch dialog closes (5001). */
class ResumeAllRunnable implements Runnable {
    private final TaskListActivity activity;

    ResumeAllRunnable(TaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DiskTaskManager.getInstance(AppContext.getInstance()).resumeAll();
        activity.batchRunning = false;
        activity.handler.sendEmptyMessage(5001);
    }
}
