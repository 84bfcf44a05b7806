package com.qq.qcloud.activity.splash.task.chain;

/**
 * A sequential chain that runs every step even after one fails; its result is true only when all
 * of them succeeded.
 */
public class StepQueue extends SequentialStepChain {

    @Override
    protected boolean stopOnFailure() {
        return false;
    }
}
