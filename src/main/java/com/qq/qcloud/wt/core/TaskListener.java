package com.qq.qcloud.wt.core;

/**
 * Told when a background step of the Wi-Fi transfer (such as starting discovery) has finished.
 */
public interface TaskListener {
    void onTaskFinished();
}
