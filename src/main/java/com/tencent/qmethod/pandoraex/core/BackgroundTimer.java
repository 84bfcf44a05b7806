/*
 * Records a SystemClock uptime timestamp in a shared field and in persistent storage under
 * "key_background_time", and reports how much uptime has passed since it. Every read and write of
 * the timestamp happens under one lock, so recording, clearing and loading never interleave.
 */
package com.tencent.qmethod.pandoraex.core;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.qmethod.pandoraex.api.PandoraContext;
import com.tencent.qmethod.pandoraex.api.StorageUtil;

public class BackgroundTimer {

    /**
     * Uptime in milliseconds at the last recording, or 0 after clearing or before any recording.
     */
    public static volatile long backgroundTime;
    public static final Object lock = new Object();

    public static void clearBackgroundTime() {
        synchronized (lock) {
            backgroundTime = 0L;
            Context ctx = PandoraContext.getContext();
            if (ctx != null) {
                StorageUtil.remove(ctx, "key_background_time");
            }
        }
    }

    public static long getBackgroundDuration() {
        long bgTime = loadBackgroundTime();
        long now = SystemClock.uptimeMillis();
        // Uptime restarts from zero after a reboot, so a stored value can exceed now; the result
        // is then 0 rather than negative. For example, stored 5000 and now 2000 gives 0, while a
        // cleared value of 0 gives the whole uptime.
        if (now > bgTime) {
            return now - bgTime;
        }
        return 0L;
    }

    public static long loadBackgroundTime() {
        synchronized (lock) {
            Context ctx = PandoraContext.getContext();
            if (ctx != null && StorageUtil.contains(ctx, "key_background_time")) {
                long persisted = StorageUtil.getLong(ctx, "key_background_time");
                // Keeps the larger of the stored and in-memory values, so an older stored value
                // never replaces a newer recording.
                if (persisted > backgroundTime) {
                    backgroundTime = persisted;
                }
            }
            return backgroundTime;
        }
    }

    public static void recordBackgroundTime() {
        synchronized (lock) {
            backgroundTime = SystemClock.uptimeMillis();
            if (PandoraContext.getContext() != null) {
                StorageUtil.putLong(PandoraContext.getContext(), "key_background_time", backgroundTime);
            }
        }
    }
}
