package com.qq.qcloud.task;

import transfer.BackgroundTaskManager;
import upload.ProgressStatistics;

/**
 * The running upload jobs of the older transfer screens, held by the app's upload queue
 * (transfer.BackgroundTaskManager): whether a job is uploading now, and cancelling it.
 */
public class JobController {
    private static final int STATUS_RUNNING = 2;

    /** The job with this id is uploading now. */
    public boolean isRunning(long id) {
        for (ProgressStatistics job : BackgroundTaskManager.getInstance().getTasks()) {
            if (job.getId() == id) {
                return job.getState().status == STATUS_RUNNING;
            }
        }
        return false;
    }

    /** The job leaves the queue; its upload stops. */
    public void cancel(long id) {
        BackgroundTaskManager.getInstance().cancelTask(id);
    }
}
