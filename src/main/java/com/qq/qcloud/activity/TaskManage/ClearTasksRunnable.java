package com.qq.qcloud.activity.TaskManage;

/**
 * Clears a page's tasks off the UI thread: the finished ones, or every task still to upload.
 */
public class ClearTasksRunnable implements Runnable {
    private final TaskManageActivity$UploadFragment fragment;
    private final boolean finished;

    public ClearTasksRunnable(TaskManageActivity$UploadFragment fragment, boolean finished) {
        this.fragment = fragment;
        this.finished = finished;
    }

    @Override
    public void run() {
        if (finished) {
            TaskManageActivity$UploadFragment.deleteFinishedTasks(fragment);
        } else {
            TaskManageActivity$UploadFragment.cancelAllTasks(fragment);
        }
    }
}
