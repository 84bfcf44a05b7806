package com.qq.qcloud.home;

import com.qq.qcloud.ps.core.PSService;

import transfer.BackgroundTaskManager;
import upload.ProgressStatistics;

/**
 * Stops what runs before the app exits: the photo stream's sending and the disk's transfers, which
 * are paused and go on at the next start. Then the callback is told.
 */
class StopTasksRunnable implements Runnable {
    private final HomeActivity activity;
    private final Runnable callback;

    StopTasksRunnable(HomeActivity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        PSService service = activity.psService;
        if (service != null) {
            service.cancelTransfer();
        }
        BackgroundTaskManager manager = BackgroundTaskManager.getInstance();
        for (ProgressStatistics job : manager.getTasks()) {
            manager.suspendJob(job.getId());
        }
        callback.run();
    }
}
