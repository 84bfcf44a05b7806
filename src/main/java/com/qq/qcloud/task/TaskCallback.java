package com.qq.qcloud.task;

/** Hears how an older screen's background work ended. */
public interface TaskCallback {
    void onResult(TaskResult result);
}
