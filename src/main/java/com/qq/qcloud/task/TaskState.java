package com.qq.qcloud.task;

/**
 * The state of a disk task: waiting its turn, transferring (UPLOAD, the name the older sync gave
 * it), suspended by the user, done, or failed.
 */
public enum TaskState {
    WAIT, UPLOAD, SUSPEND, SUCC, FAIL;

    /** The state of a download job's status (0 new, 1 queued, 2 running, 3 paused, 4 done, 5 failed). */
    static TaskState ofDownloadStatus(int status) {
        switch (status) {
            case 2:
                return UPLOAD;
            case 3:
                return SUSPEND;
            case 4:
                return SUCC;
            case 5:
                return FAIL;
            default:
                return WAIT;
        }
    }
}
