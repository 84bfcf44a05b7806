/*
 * Starts every child step at once and reports a single combined result after each child has called
 * back. Each child gets a callback that points back here only weakly and leads into the
 * synchronized checkDone. checkDone counts pendingCount down and feeds each result to a
 * ConcurrentPolicy. When the count reaches zero, the wrapped caller callback fires once with the
 * policy's verdict and clears the running flag.
 */
package step;

import androidx.annotation.NonNull;

import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import stepcore.BaseStep;
import stepcore.ConcurrentPolicy;
import stepcore.Step;
import stepcore.StepCallback;
import timing.LaunchTimeRecorder;

/**
 * 同时执行多个Step，结果汇总后回调。
 */
public class ConcurrentStep extends BaseStep {
    /**
     * Set in start and cleared by the wrapping done callback or by cancel; a second start while it
     * is set is ignored with a warning.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Number of children that have not reported yet; start sets it to the list size and only
     * checkDone changes it after that.
     */
    private int pendingCount;
    private String tag = "ConcurrentStep@" + hashCode();
    /**
     * Wraps the caller's callback for the current run; while it is null, checkDone ignores
     * incoming results.
     */
    private StepCallback doneCallback;
    private ConcurrentPolicy tracker = new ConcurrentResultTracker();

    @Override
    public void start(@NonNull final StepCallback callback) {
        if (!running.compareAndSet(false, true)) {
            LogUtils.logWarn("ConcurrentStep", "running already");
            return;
        }
        if (tracker == null) {
            tracker = new ConcurrentResultTracker();
        }
        doneCallback = new StepCallback() {
            @Override
            public void onResult(boolean result) {
                if (!running.compareAndSet(true, false)) {
                    LogUtils.logWarn("ConcurrentStep", "end state wrong");
                }
                callback.onResult(result);
            }
        };
        // Reset before any result is recorded, so results from a previous run do not carry over.
        tracker.reset();
        if (CollectionUtils.isEmpty(steps)) {
            LogUtils.logWarn(tag, "none step to run");
            // With no steps, the default tracker reports true, straight after its reset.
            doneCallback.onResult(tracker.isAllSucceeded());
            return;
        }
        // Null entries are taken off the count as they are met, so they never block completion.
        pendingCount = steps.size();
        LaunchTimeRecorder.startTiming(tag);
        // The count is set before this loop, so a child that calls back synchronously inside start
        // cannot bring it to zero while later children are still unstarted.
        for (int i = 0; i < steps.size(); i++) {
            Step step = steps.get(i);
            if (step == null) {
                checkDone(null, true);
                continue;
            }
            String name = step.getClass().getSimpleName();
            LaunchTimeRecorder.startTiming(timeKey(name, step));
            LogUtils.logDebug(tag, "batch run step: " + name);
            // checkDone is synchronized, so results arriving on different threads update the count
            // and the tracker one at a time.
            step.start(new ChildDoneCallback(this, step));
        }
    }

    /**
     * Example: three children reporting true, false, true take the count from 3 to 2, 1 and 0; the
     * tracker ends false, so the caller gets false.
     */
    private synchronized void checkDone(Step step, boolean result) {
        LogUtils.logDebug(tag, "check done: " + pendingCount);
        // After completion or cancel, further reports are dropped without touching the count.
        if (doneCallback == null) {
            return;
        }
        if (step != null) {
            String name = step.getClass().getSimpleName();
            LogUtils.logDebug(tag, name + " done,result: " + result + ", concurrent time cost: " +
                    LaunchTimeRecorder.elapsed(timeKey(name, step)));
        }
        pendingCount--;
        // A null step is recorded as true, so it never turns the combined result false.
        tracker.record(step, result);
        final StepCallback done = doneCallback;
        // The callback is cleared before firing, so at most one completion is reported per run.
        if (pendingCount <= 0 && done != null) {
            boolean allSucceeded = tracker.isAllSucceeded();
            LogUtils.logDebug(tag, "all done,result: " +allSucceeded +
                    ", cost: " + LaunchTimeRecorder.elapsed(tag));
            doneCallback = null;
            done.onResult(allSucceeded);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Children that already started keep running; their later reports stop at the
        // null-callback check in checkDone.
        doneCallback = null;
        running.set(false);
    }

    public boolean isRunning() {
        return running.get();
    }

    /**
     * 默认追踪策略，所有Step均成功才算成功
     */
    private static class ConcurrentResultTracker implements ConcurrentPolicy {
        /**
         * Meaningful only after reset, which sets it to true.
         */
        private boolean allSucceeded;

        @Override
        public boolean isAllSucceeded() {
            return allSucceeded;
        }

        @Override
        public void record(Step step, boolean result) {
            // A single false result makes the combined value false for the rest of the run.
            allSucceeded &= result;
        }

        @Override
        public void reset() {
            allSucceeded = true;
        }
    }

    private static class ChildDoneCallback implements StepCallback {

        /**
         * The reference is weak, so a pending child callback does not keep the parent reachable;
         * if the parent is gone, the result is dropped.
         */
        private WeakReference<ConcurrentStep> ownerRef;
        private Step step;

        private ChildDoneCallback(ConcurrentStep step, Step childStep) {
            this.ownerRef = new WeakReference<>(step);
            this.step = childStep;
        }

        @Override
        public void onResult(boolean result) {
            ConcurrentStep step = ownerRef.get();
            if (step != null) {
                step.checkDone(this.step, result);
            }
        }
    }
}
