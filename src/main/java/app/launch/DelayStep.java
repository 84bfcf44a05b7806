/*
 * Finishes a launch step with success one second after start. The Handler's callback holds the
 * step only through a weak reference, so a pending message does not keep the step alive.
 */
package app.launch;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import stepcore.Step;
import stepcore.StepCallback;

import java.lang.ref.WeakReference;

public class DelayStep implements Step {
    public Handler handler;
    public StepCallback callback;

    public DelayStep() {
        handler = new Handler(new DelayHandler(this));
    }


    @Override
    public void start(@NonNull StepCallback finish) {
        callback = finish;
        // Message code 2000 arrives after 1000 ms. If cancel removes it first, the callback is
        // never called.
        handler.sendEmptyMessageDelayed(2000, 1000);
    }

    @Override
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public static class DelayHandler implements Handler.Callback {
        public WeakReference<DelayStep> hostRef;

        public DelayHandler(DelayStep host) {
            hostRef = new WeakReference<>(host);
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 2000) {
                DelayStep step = hostRef.get();
                // If the step has already been collected, nothing is reported.
                if (step == null) {
                    return false;
                }
                if (step.callback != null) {
                    step.callback.onResult(true);
                }
            }
            return false;
        }
    }
}
