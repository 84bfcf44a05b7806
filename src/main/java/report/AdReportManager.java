/*
 * Runs two main-thread loops gated by the running flag: a Handler task for samples and a
 * Choreographer frame callback that reposts itself each frame. start and stop only post work to
 * the main looper, so the flag and both loops change on one thread in call order.
 */
package report;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

/**
 * Paces frame sampling: while started it passes every frame's time to the callback on the main
 * thread, and every period asks the callback for one sample, the first time after the initial
 * delay.
 */
public class AdReportManager {

    public interface Callback {
        void requestSample();

        void onFrame(long frameTimeNanos);
    }

    private final long initialDelayMs;
    private final long periodMs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Callback callback;
    private volatile boolean running;

    /**
     * Reposts itself after each run, so each sample comes periodMs after the previous run; the
     * running check ends the chain should a run still arrive after stop.
     */
    private final Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Read once into a local so a concurrent setCallback cannot swap it between the null
            // check and the call; a null callback skips this tick but the loop goes on.
            Callback c = callback;
            if (c != null) {
                c.requestSample();
            }
            mainHandler.postDelayed(this, periodMs);
        }
    };

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!running) {
                return;
            }
            Callback c = callback;
            if (c != null) {
                c.onFrame(frameTimeNanos);
            }
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    public AdReportManager(long initialDelayMs, long periodMs) {
        this.initialDelayMs = initialDelayMs;
        this.periodMs = periodMs;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without this guard a second start would post a second sample chain and frame
                // callback, doubling both rates.
                if (running) {
                    return;
                }
                running = true;
                mainHandler.postDelayed(sampleTask, initialDelayMs);
                Choreographer.getInstance().postFrameCallback(frameCallback);
            }
        });
    }

    public void stop() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared first so any callback already dequeued returns without reposting.
                running = false;
                mainHandler.removeCallbacks(sampleTask);
                Choreographer.getInstance().removeFrameCallback(frameCallback);
            }
        });
    }
}
