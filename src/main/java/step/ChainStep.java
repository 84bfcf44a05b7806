/*
 * Runs a list of child steps one at a time, each started from a Handler message, and asks a
 * ChainPolicy which index runs next and whether to go on after each result. start resets the
 * policy and posts the first index. Each handled message runs that step, and the step's callback
 * either posts the next index or ends the chain. The caller's callback gets policy.isSucceeded()
 * once the index runs past the list, or policy.canInterrupt() when the policy stops early.
 */
package step;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.qq.qcloud.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stepcore.BaseStep;
import stepcore.ChainPolicy;
import stepcore.Step;
import stepcore.StepCallback;
import timing.LaunchTimeRecorder;

/**
 * 按顺序逐个执行Step列表：
 * 1、前一个Step回调后才调度下一个；
 * 2、可取消；
 * 3、可设置结果控制策略，决定继续还是中断以及最终结果。
 */
public class ChainStep extends BaseStep {
    /**
     * Guards against overlapping runs: start proceeds only when it flips this from false to true,
     * and the chain sets it back when it finishes, stops or is cancelled.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * The caller's callback for the current run; cancel nulls it so that later outcomes are not
     * reported.
     */
    private StepCallback pendingCallback;
    /**
     * Every step is started from this handler's looper thread, whatever thread called start or ran
     * the previous step's callback.
     */
    private Handler handler;
    private String tag;
    /**
     * The default policy continues after a failed step and stops at the first success; setPolicy
     * replaces it.
     */
    private ChainPolicy policy = new DefaultChainPolicy();

    /**
     * 当前线程没有Looper时绑定主Looper，否则绑定当前线程的Looper。
     */
    public ChainStep() {
        // The callback holds the chain only weakly, so messages still queued do not keep a dropped
        // chain reachable.
        Handler.Callback callback = new ChainHandlerCallback(this);
        if (Looper.myLooper() == null) {
            handler = new Handler(Looper.getMainLooper(), callback);
        } else {
            handler = new Handler(callback);
        }
        tag = "ChainStep@" + hashCode();
    }

    @Override
    public void start(@NonNull StepCallback callback) {
        if (!running.compareAndSet(false, true)) {
            LogUtils.logWarn(tag, "running already");
            return;
        }
        LaunchTimeRecorder.startTiming(tag);
        pendingCallback = callback;
        // The policy is reset before the first index is taken, so each run counts from the first
        // step again under the default policy.
        policy.reset(steps);
        scheduleNext();
    }

    private void runStepAt(int index) {
        // An index past either end means the steps have run out. With the default policy this is
        // reached only when every non-null step failed, so the caller gets false, or true if there
        // were no non-null steps, since reset left lastResult true.
        if (steps.size() <= index || index < 0) {
            // 所有任务均执行完，回调上层并结束。
            LogUtils.logDebug(tag, "all done, time: " + LaunchTimeRecorder.elapsed(tag));
            if (null != pendingCallback) {
                pendingCallback.onResult(policy.isSucceeded());
            }
            running.set(false);
            return;
        }
        final Step step = steps.get(index);
        if (step == null) {
            // 存在空Step，那么直接继续下一轮调度。
            LogUtils.logWarn(tag, "poll null step");
            // A null entry uses up its index without consulting the policy, and the next index is
            // posted right away.
            scheduleNext();
            return;
        }
        final String name = step.getClass().getSimpleName();
        LogUtils.logDebug(tag, "chain run step: " + name);
        LaunchTimeRecorder.startTiming(timeKey(name, step));
        // The inner callback only consults the policy and posts a message, so the next step still
        // starts on the handler thread rather than inside this callback.
        step.start(new StepCallback() {
            @Override
            public void onResult(boolean result) {
                LogUtils.logDebug(
                        tag,
                        name + " done,result: " + result + ",time: " + LaunchTimeRecorder.elapsed(
                                timeKey(name, step)));
                //由策略根据Step的结果，决定继续下一个还是终止执行
                if (policy.onStepDone(index, step, result)) {
                    //策略决定继续，调度下一个。
                    scheduleNext();
                } else {
                    LogUtils.logWarn(tag, name + " interrupt, run time: " +
                                          LaunchTimeRecorder.elapsed(tag));
                    // Under the default policy the stop comes from a success, and canInterrupt
                    // reports true for it.
                    boolean execResult = policy.canInterrupt();
                    if (pendingCallback != null) {
                        pendingCallback.onResult(execResult);
                    }
                    pendingCallback = null;
                    running.set(false);
                }
            }
        });
    }


    private void scheduleNext() {
        // The next index is taken from the policy when the message is posted and travels in arg1;
        // the step itself runs only when the looper handles the message.
        handler.sendMessage(Message.obtain(handler, 1234, policy.takeNextIndex(), 0));
    }

    public ChainStep setPolicy(ChainPolicy policy) {
        // A null policy is ignored and the current one is kept; the method returns this for
        // chaining.
        if (policy == null) {
            return this;
        }
        this.policy = policy;
        return this;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Clearing the callback means a step that reports after cancel never reaches the caller,
        // and resetting running lets start be called again.
        pendingCallback = null;
        running.set(false);
    }

    private static class ChainHandlerCallback implements Handler.Callback {
        private WeakReference<ChainStep> owner;

        private ChainHandlerCallback(ChainStep step) {
            this.owner = new WeakReference<>(step);
        }

        @Override
        public boolean handleMessage(Message msg) {
            ChainStep step = owner.get();
            if (step == null) {
                // If the chain has already been collected, the message is dropped.
                return false;
            }
            if (msg.what == 1234) {
                // 在Handler绑定的线程上执行下标对应的Step。
                LogUtils.logDebug(step.tag, "handle next msg, current index: " + msg.arg1);
                step.runStepAt(msg.arg1);
            }

            // Returning false lets the plain Handler run its own handleMessage as well.
            return false;
        }
    }

    public static class DefaultChainPolicy implements ChainPolicy {

        private int nextIndex;
        private boolean lastResult;

        /**
         * 从前往后执行。
         *
         * @return 下一个执行的Step下标。
         */
        @Override
        public int takeNextIndex() {
            // Post-increment hands out 0, 1, 2 and so on in order; for a three-step list the
            // fourth call returns 3, which runStepAt treats as the end.
            return nextIndex++;
        }

        /**
         * 执行结果回调。结果为失败就继续下一个，结果成功则中断执行。
         *
         * @param index 步骤下标
         * @param step  当前执行的步骤
         * @param result 执行结果
         * @return true 继续执行下一个，false 中断。
         */
        @Override
        public boolean onStepDone(int index, Step step, boolean result) {
            lastResult = result;
            // Example: results false, false, true stop the chain at the third step with true;
            // results false, false, false run all three and finish with false.
            return !result;
        }

        /*
         * 中断执行时回调给上层的结果。
         *
         * @return 总是 true
         */
        @Override
        public boolean canInterrupt() {
            return true;
        }

        /**
         * 重置Policy
         */
        @Override
        public void reset(List<Step> steps) {
            // The steps argument is not used; lastResult starts true.
            lastResult = true;
            nextIndex = 0;
        }

        /**
         * 全部执行完时的链式结果，即最近一个Step的执行结果
         *
         * @return boolean
         */
        @Override
        public boolean isSucceeded() {
            return lastResult;
        }
    }
}
