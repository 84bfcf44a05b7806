/*
 * Measures frame rate on demand and reports it under a key for the current screen. After
 * requestSample, the next two frames give one frame interval, recordFrame turns that interval into
 * a rate, and postFps hands the rate to the log-writer thread. The most recently resumed Activity,
 * tracked through ActivityLifecycleForwarder, picks the key: one per main tab, or the global key.
 * onStart and onStop create and tear down the tracker and the forwarder.
 */
package app.fps;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.global.ui.MainFrameActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.debug.ActivityLifecycleForwarder;
import oom.LifecycleDispatcher;
import monitor.MonitorThreads;
import report.AdReportManager;
import trace.TraceUtils;

public class LogWriterImpl extends LogWriter
        implements AdReportManager.Callback, LifecycleDispatcher.ActivityListener {

    /**
     * Set by requestSample and read on the frame thread, hence volatile; it is cleared once a
     * sample has been posted.
     */
    public volatile boolean sampleRequested;
    public long lastFrameNanos = 0;
    public volatile double fps;
    public AdReportManager fpsTracker;

    public WeakReference<Activity> activityRef;
    public ActivityLifecycleForwarder reporter;
    public static String globalKey = "global_fps";
    public static String recentKey = "recent_tab_fps";
    public static String diskKey = "disk_tab_fps";
    public static String photoKey = "photo_tab_fps";
    public static String mineKey = "mine_tab_fps";

    @Override
    public void requestSample() {
        sampleRequested = true;
    }

    @Override
    public void onFrame(long frameTimeNanos) {
        if (sampleRequested) {
            recordFrame(frameTimeNanos);
        }
    }

    @Override
    public void onStart() {
        // listener must be set before start, because its report interval is read here for both
        // constructor arguments.
        fpsTracker = new AdReportManager(listener.getReportIntervalMs(), listener.getReportIntervalMs());
        fpsTracker.setCallback(this);
        fpsTracker.start();
        reporter = new ActivityLifecycleForwarder();
        reporter.setListener(this);
        reporter.register(VelneliaApplication.getInstance());
    }

    @Override
    public void onStop() {
        if (reporter != null) {
            reporter.unregister();
        }
        if (fpsTracker != null) {
            fpsTracker.stop();
        }
        // With the reference dropped, later reports fall back to the global key.
        activityRef = null;
    }

    public final void recordFrame(long frameTimeNanos) {
        // Zero means no frame of this sample has been seen yet.
        if (lastFrameNanos != 0) {
            long deltaUs = (frameTimeNanos - lastFrameNanos) / 1000;
            // A frame with the same timestamp as the first one keeps the sample waiting for a
            // later frame, rather than dividing by zero.
            if (deltaUs == 0) {
                return;
            }
            // Division happens in integers before widening to double: a gap of 16,666,667 ns gives
            // 16,666 microseconds, and 1,000,000 / 16,666 = 60.
            fps = 1_000_000 / deltaUs;
            postFps(fps);
            // Reset sampling state for next sampling interval
            sampleRequested = false;
            lastFrameNanos = 0;
        } else {
            lastFrameNanos = frameTimeNanos;
        }
    }

    public final void postFps(final double fps) {
        Handler handler = MonitorThreads.getLogWriterHandler();
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The key is resolved when this runs on the handler thread, so it reflects the tab
                // shown then, not the tab shown at posting.
                TraceUtils.reportFps(keyOf(LogWriterImpl.this), fps);
            }
        });
    }

    public static String keyOf(LogWriterImpl logWriter) {
        return logWriter.currentTabKey();
    }

    public final String currentTabKey() {
        // The field is read once so that onStop nulling it between the checks cannot cause a null
        // dereference.
        Reference<Activity> activityRef = this.activityRef;
        if (activityRef == null) {
            return globalKey;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return globalKey;
        }
        if (activity instanceof MainFrameActivity) {
            // Index of the selected main tab
            int currentTab = ((MainFrameActivity) activity).getCurrentTab();
            // Tabs 0 to 3 map to the recent, disk, photo and mine keys; any other index uses the
            // global key.
            switch (currentTab) {
                case 0:
                    return recentKey;
                case 1:
                    return diskKey;
                case 2:
                    return photoKey;
                case 3:
                    return mineKey;
            }
        }
        return globalKey;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Held weakly so that this monitor does not keep a finished Activity alive.
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
