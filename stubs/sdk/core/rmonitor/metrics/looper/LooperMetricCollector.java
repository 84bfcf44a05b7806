// Stand-in for the RMonitor SDK's main-looper metric collector: samples, at the set interval, how long the main thread takes to run a posted message.
package sdk.core.rmonitor.metrics.looper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public final class LooperMetricCollector {
    private static final LooperMetricCollector INSTANCE = new LooperMetricCollector();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long sampleInterval = 200;
    private volatile boolean running;
    public volatile long lastDelay;
    public volatile long maxDelay;

    public static LooperMetricCollector getInstance() {
        return INSTANCE;
    }

    public void setSampleInterval(long interval) {
        sampleInterval = interval;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        sample();
    }

    public void stop() {
        running = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void sample() {
        final long posted = SystemClock.uptimeMillis();
        mainHandler.post(() -> {
            lastDelay = SystemClock.uptimeMillis() - posted;
            maxDelay = Math.max(maxDelay, lastDelay);
            if (running) {
                mainHandler.postDelayed(this::sample, sampleInterval);
            }
        });
    }
}
