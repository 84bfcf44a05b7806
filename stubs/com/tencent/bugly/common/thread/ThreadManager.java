// Stand-in for the monitor SDK's thread manager: one background "monitor" thread that runs posted work.
package com.tencent.bugly.common.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadManager {
    private static volatile Handler monitorHandler;

    private static Handler monitorHandler() {
        if (monitorHandler == null) {
            synchronized (ThreadManager.class) {
                if (monitorHandler == null) {
                    HandlerThread thread = new HandlerThread("RMonitor_Monitor");
                    thread.start();
                    monitorHandler = new Handler(thread.getLooper());
                }
            }
        }
        return monitorHandler;
    }

    public static Looper getMonitorThreadLooper() {
        return monitorHandler().getLooper();
    }

    public static void runInMonitorThread(Runnable task, long delayMillis) {
        monitorHandler().postDelayed(task, delayMillis);
    }
}
