package com.qq.qcloud.activity.splash.task.chain;

import com.qq.qcloud.activity.splash.task.chain.base.Step;
import com.qq.qcloud.activity.splash.task.chain.base.StepCallback;
import com.qq.qcloud.activity.splash.task.chain.base.StepChain;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its steps one after another, each starting when the one before reported. The first failed
 * step ends the chain with false; when every step succeeds the chain reports true, and an empty
 * chain reports true at once. A listener, when set, hears of each finished step.
 */
public class SequentialStepChain implements StepChain {

    /**
     * Hears of each step as it finishes; the default does nothing.
     */
    public static class StepListener {
        public void onStepFinished(Step step, boolean success) {
        }
    }

    protected final List<Step> steps = new ArrayList<>();
    private StepListener stepListener;
    private Step current;
    private int runId;

    @Override
    public synchronized StepChain addStep(Step step) {
        if (step != null) {
            steps.add(step);
        }
        return this;
    }

    public synchronized void setStepListener(StepListener listener) {
        this.stepListener = listener;
    }

    @Override
    public void execute(StepCallback callback) {
        int id;
        synchronized (this) {
            id = ++runId;
        }
        runFrom(0, id, true, callback);
    }

    /**
     * Whether a failed step ends the run; a queue that runs every step whatever happens overrides
     * this.
     */
    protected boolean stopOnFailure() {
        return true;
    }

    private void runFrom(final int index, final int id, final boolean allSucceeded, final StepCallback callback) {
        final Step step;
        synchronized (this) {
            // A cancel or a newer run ends this one without a result.
            if (id != runId) {
                return;
            }
            if (index >= steps.size()) {
                current = null;
                step = null;
            } else {
                step = steps.get(index);
                current = step;
            }
        }
        if (step == null) {
            if (callback != null) {
                callback.onResult(allSucceeded);
            }
            return;
        }
        step.execute(new StepCallback() {
            @Override
            public void onResult(boolean result) {
                StepListener listener;
                synchronized (SequentialStepChain.this) {
                    if (id != runId) {
                        return;
                    }
                    listener = stepListener;
                }
                if (listener != null) {
                    listener.onStepFinished(step, result);
                }
                if (!result && stopOnFailure()) {
                    synchronized (SequentialStepChain.this) {
                        current = null;
                    }
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }
                runFrom(index + 1, id, allSucceeded && result, callback);
            }
        });
    }

    /** Whether a step of the chain is running now. */
    public synchronized boolean isRunning() {
        return current != null;
    }

    /**
     * Stops the running step and drops every step, so the chain can be filled again.
     */
    @Override
    public void cancel() {
        Step running;
        synchronized (this) {
            runId++;
            running = current;
            current = null;
            steps.clear();
        }
        if (running != null) {
            running.cancel();
        }
    }
}
