// Stand-in for the ad SDK's countdown timer: counts down totalMs, ticking every intervalMs, and can be paused, resumed, stopped and reset.
package com.qq.e.comm.plugin.device;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

public abstract class TickTimer {
    private static Looper backgroundLooper;

    private final long totalMs;
    private final long intervalMs;
    private final Handler handler;
    private long remainingMs;
    private long lastTickAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            remainingMs = Math.max(0L, remainingMs - (now - lastTickAt));
            lastTickAt = now;
            if (remainingMs <= 0L) {
                running = false;
                onFinish();
                return;
            }
            onTick(remainingMs);
            handler.postDelayed(this, Math.min(intervalMs, remainingMs));
        }
    };

    /** background true ticks on a worker thread, false on the main thread. */
    public TickTimer(long totalMs, long intervalMs, boolean background) {
        this.totalMs = totalMs;
        this.intervalMs = intervalMs;
        this.remainingMs = totalMs;
        this.handler = new Handler(background ? backgroundLooper() : Looper.getMainLooper());
    }

    private static synchronized Looper backgroundLooper() {
        if (backgroundLooper == null) {
            HandlerThread thread = new HandlerThread("gdt-tick-timer");
            thread.start();
            backgroundLooper = thread.getLooper();
        }
        return backgroundLooper;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized void start() {
        remainingMs = totalMs;
        resume();
    }

    public synchronized void pause() {
        if (running) {
            running = false;
            handler.removeCallbacks(tick);
            remainingMs = Math.max(0L, remainingMs - (SystemClock.elapsedRealtime() - lastTickAt));
        }
    }

    public synchronized void resume() {
        if (!running && remainingMs > 0L) {
            running = true;
            lastTickAt = SystemClock.elapsedRealtime();
            handler.post(tick);
        }
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public synchronized void reset() {
        stop();
        remainingMs = totalMs;
    }
}
