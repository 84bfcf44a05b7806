/*
 * Tracks whether any activity is started by counting starts and stops, and notifies two listener
 * lists when that count moves between zero and one. Immediate listeners hear both switches at
 * once. Plain listeners hear foreground at once, but background only from a task posted on the
 * main looper two minutes later, which the next start cancels. Callers are expected to pair each
 * onActivityStarted with one onActivityStopped so the count returns to zero only when nothing is
 * visible.
 */
package com.qq.qcloud.utils;

import android.content.Context;
import android.os.Handler;

import com.qq.qcloud.VelneliaApplication;

import java.util.concurrent.CopyOnWriteArrayList;

public class AppStatusDetector {

    public static AppStatusDetector instance;

    /**
     * Built on first call from the application instance, so the application must already exist
     * when this is first used.
     */
    public static AppStatusDetector getInstance() {
        if (instance == null) {
            instance = new AppStatusDetector(VelneliaApplication.getInstance());
        }
        return instance;
    }
    
    public interface StatusListener {
        public void onForeground();

        public void onBackground();
    }

    public interface ImmediateStatusListener {
        public void onImmediateForeground();

        public void onImmediateBackground();
    }

    /**
     * Number of started activities not yet stopped; volatile so isForeground reads the latest
     * value from any thread.
     */
    public volatile int activeCount = 0;
    public final CopyOnWriteArrayList<StatusListener> statusListeners;
    public final CopyOnWriteArrayList<ImmediateStatusListener> immediateStatusListeners;
    public final Handler handler;
    /**
     * Kept as a single instance so removeCallbacks can find and cancel the pending background
     * report.
     */
    public final Runnable delayedBackgroundTask;

    public AppStatusDetector(Context context) {
        statusListeners = new CopyOnWriteArrayList<StatusListener>();
        immediateStatusListeners = new CopyOnWriteArrayList<ImmediateStatusListener>();
        handler = new Handler(context.getMainLooper());
        delayedBackgroundTask = new Runnable() {

            @Override
            public void run() {
                dispatchStatusChanged(false);
            }
        };

    }

    /**
     * Null and duplicate listeners are ignored, so each registered listener is called once per
     * dispatch.
     */
    public void addImmediateStatusListener(ImmediateStatusListener listener) {
        if (null == listener) {
            return;
        }
        if (!immediateStatusListeners.contains(listener)) {
            immediateStatusListeners.add(listener);
        }
    }

    public void addStatusListener(StatusListener listener) {
        if (null == listener) {
            return;
        }
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public boolean isForeground() {
        return activeCount > 0;
    }

    public void onActivityStarted() {
        // Cancels a pending background report, so a return within the delay never sends
        // onBackground to plain listeners.
        handler.removeCallbacks(delayedBackgroundTask);
        int oldCount = activeCount;
        activeCount++;
        // Only the step from 0 to 1 notifies; a second activity starting (1 to 2) changes just the
        // count.
        if (oldCount == 0) { // 由后台切换到前台
            dispatchImmediateStatusChanged(true);
            dispatchStatusChanged(true);
        }
    }

    public void onActivityStopped() {
        activeCount--;
        if (activeCount == 0) { // 由前台切换到后台
            dispatchImmediateStatusChanged(false);
            // 过了一段时间,才切换到后台
            handler.removeCallbacks(delayedBackgroundTask);
            // 2 * 60 * 1000 = 120000 ms; the removeCallbacks just before keeps at most one task
            // pending.
            handler.postDelayed(delayedBackgroundTask, 2 * 60 * 1000);
        }
    }

    public void removeImmediateStatusListener(ImmediateStatusListener listener) {
        immediateStatusListeners.remove(listener);
    }

    public final void dispatchStatusChanged(boolean fore) {
        if (fore) {
            LogUtils.logInfo("AppStatusDetector", "app changed to front!");
        } else {
            LogUtils.logInfo("AppStatusDetector", "app changed to background!");
        }
        // CopyOnWriteArrayList iterates a snapshot, so a listener may add or remove listeners
        // during dispatch without breaking the loop.
        for (StatusListener listener : statusListeners) {
            if (fore) {
                listener.onForeground();
            } else {
                listener.onBackground();
            }
        }

    }

    public final void dispatchImmediateStatusChanged(boolean fore) {
        if (fore) {
            LogUtils.logInfo("AppStatusDetector", "immediately app changed to front!");
        } else {
            LogUtils.logInfo("AppStatusDetector", "immediately app changed to background!");
        }
        if (!fore) {
            // Preferences are committed on each immediate background switch, before any immediate
            // listener runs.
            PreferenceUtil.commitAll();
        }
        for (ImmediateStatusListener listener : immediateStatusListeners) {
            if (fore) {
                listener.onImmediateForeground();
            } else {
                listener.onImmediateBackground();
            }
        }
    }
}
