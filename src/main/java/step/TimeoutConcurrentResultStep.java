/*
 * Runs the concurrent children but can settle early. start posts a delayed handler message, and
 * whichever comes first, that message or the children's combined result, reaches the caller
 * through one shared wrapper callback. The wrapper keeps a finished flag so the later outcome is
 * swallowed. It also removes the pending timer when the children finish first.
 */
package step;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.qq.qcloud.utils.LogUtils;

import java.lang.ref.WeakReference;

import stepcore.StepCallback;

public class TimeoutConcurrentResultStep extends ConcurrentResultStep {
    private StepCallback timeoutCallback;
    private Handler handler;
    /**
     * A value of zero or less, including the default of -1, posts no timer, so the step waits for
     * the children like a plain concurrent step.
     */
    private long timeoutMillis = -1;
    /**
     * The result the caller gets when the timer fires first; it is false unless setTimeoutResult
     * changes it.
     */
    private boolean timeoutResult;

    /**
     * 当前线程没有Looper时绑定主Looper，否则绑定当前线程的Looper。
     */
    public TimeoutConcurrentResultStep() {
        // The callback holds this step only weakly, so queued timer messages do not keep it
        // reachable.
        Handler.Callback callback = new TimeoutHandlerCallback(this);
        if (Looper.myLooper() == null) {
            handler = new Handler(Looper.getMainLooper(), callback);
        } else {
            handler = new Handler(callback);
        }
    }

    @Override
    public void start(@NonNull final StepCallback callback) {
        // The timeout must be set before start; a later setTimeout does not affect a timer that
        // was already posted or skipped.
        if (timeoutMillis > 0) {
            handler.sendEmptyMessageDelayed(1234, timeoutMillis);
        }
        timeoutCallback = new StepCallback() {
            private boolean finished;

            @Override
            public synchronized void onResult(boolean result) {
                // Only the first result, from the timeout or from the children, is delivered.
                if (finished) {
                    return;
                }
                finished = true;
                // Removing the timer when the children finish first stops it from firing later.
                if (handler.hasMessages(1234)) {
                    handler.removeMessages(1234);
                }
                callback.onResult(result);
            }
        };
        // Example: with setTimeout(3000) and setTimeoutResult(true), if the children have not all
        // reported after 3000 ms the caller gets true, and their later combined result is dropped
        // by the wrapper.
        super.start(timeoutCallback);
    }

    /**
     * Drops a pending timer without touching the children, so the step then waits for their result
     * alone.
     */
    public void cancelTimeout() {
        handler.removeMessages(1234);
    }


    /**
     * Returns this so it can be chained with setTimeoutResult before start.
     */
    public TimeoutConcurrentResultStep setTimeout(long millis) {
        this.timeoutMillis = millis;
        return this;
    }

    public TimeoutConcurrentResultStep setTimeoutResult(boolean timeoutResult) {
        this.timeoutResult = timeoutResult;
        return this;
    }
    @Override
    public void cancel() {
        super.cancel();
        // With the wrapper gone, a timer message that still fires finds null in handleMessage and
        // does nothing.
        timeoutCallback = null;
    }

    private static class TimeoutHandlerCallback implements Handler.Callback {
        private WeakReference<TimeoutConcurrentResultStep> owner;

        private TimeoutHandlerCallback(TimeoutConcurrentResultStep step) {
            this.owner = new WeakReference<>(step);
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Messages reach here only from the delayed send in start, on the looper chosen in the
            // constructor.
            LogUtils.logDebug("TimeoutConcurrentResultStep", "run step timeout");
            TimeoutConcurrentResultStep step = owner.get();
            if (step == null) {
                LogUtils.logWarn("TimeoutConcurrentResultStep", "lost TimeoutConcurrentResultStep reference");
                return false;
            }

            if (msg.what == 1234 && step.timeoutCallback != null) {
                //超时点执行完毕。
                step.timeoutCallback.onResult(step.timeoutResult);
            }

            return false;
        }
    }
}
