package com.qq.qcloud.activity.splash.task.chain.base;

/**
 * One unit of work that reports its outcome through the callback once it is done, on whatever
 * thread finished it. cancel() stops it early where the step can.
 */
public interface Step {
    void execute(StepCallback callback);

    void cancel();
}
