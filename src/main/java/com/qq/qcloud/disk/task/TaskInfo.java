package com.qq.qcloud.disk.task;

import com.qq.qcloud.task.Task;
import com.qq.qcloud.task.TaskState;

/** A transfer of the older disk screens, by the disk path of its file, with its state as a number. */
public class TaskInfo {
    public static final int STATE_WAIT = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_SUSPEND = 3;
    /** Ended: done. */
    public static final int STATE_SUCC = 5;
    /** Ended: failed. */
    public static final int STATE_FAIL = 7;

    private final String path;
    private final Task task;

    public TaskInfo(String path, Task task) {
        this.path = path;
        this.task = task;
    }

    public String getPath() {
        return path;
    }

    public long getId() {
        return task.getId();
    }

    public int getState() {
        TaskState state = task.getState();
        switch (state) {
            case UPLOAD:
                return STATE_RUNNING;
            case SUSPEND:
                return STATE_SUSPEND;
            case SUCC:
                return STATE_SUCC;
            case FAIL:
                return STATE_FAIL;
            default:
                return STATE_WAIT;
        }
    }

    /** Whether it has ended, done or failed. */
    public boolean isEnded() {
        int state = getState();
        return state == STATE_SUCC || state == STATE_FAIL;
    }
}
