package com.qq.qcloud.transfer;

import transfer.BackgroundTaskManager;

/**
 * Watches the app's upload queue (transfer.BackgroundTaskManager) for the task manager:
 * refresh() sets the queue to work on the tasks that wait their turn.
 */
public class TaskMonitor {

    public void refresh() {
        BackgroundTaskManager.getInstance().onLogin();
    }
}
