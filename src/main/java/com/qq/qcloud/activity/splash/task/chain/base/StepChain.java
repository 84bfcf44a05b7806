package com.qq.qcloud.activity.splash.task.chain.base;

/**
 * Steps run as one: executing the chain runs its steps, and its callback gets the overall result.
 */
public interface StepChain extends Step {
    StepChain addStep(Step step);
}
