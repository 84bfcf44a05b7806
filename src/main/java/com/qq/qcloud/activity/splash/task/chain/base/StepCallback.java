package com.qq.qcloud.activity.splash.task.chain.base;

/**
 * Receives the outcome of one step or of a whole chain: true when it succeeded.
 */
public interface StepCallback {
    void onResult(boolean result);
}
