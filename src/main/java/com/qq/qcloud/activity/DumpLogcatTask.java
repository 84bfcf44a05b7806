package com.qq.qcloud.activity;

import java.lang.ref.WeakReference;

/**
 * Runs the crash screen's logcat dump off the main thread. The screen is held weakly; when it is
 * gone by the time the task runs, nothing is dumped.
 */
public class DumpLogcatTask implements Runnable {
    private final WeakReference<CrashHandlerActivity> activityRef;

    public DumpLogcatTask(CrashHandlerActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        CrashHandlerActivity activity = activityRef.get();
        if (activity != null) {
            activity.dumpLogcat();
        }
    }
}
