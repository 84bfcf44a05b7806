package com.qq.qcloud.disk;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.disk.manager.DiskTaskManager;

/** Starts the suspended or failed task again, off the main thread. */
class ResumeTaskThread extends Thread {
    private final long taskId;

    ResumeTaskThread(long taskId) {
        this.taskId = taskId;
    }

    @Override
    public void run() {
        DiskTaskManager.getInstance(AppContext.getInstance()).resumeTask(taskId);
    }
}
