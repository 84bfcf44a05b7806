package com.qq.qcloud.business;

/**
 * Receives the one result of a business task, success or failure, with its code and message.
 */
public interface TaskResultCallback {
    void onResult(WyTaskResult result);
}
