// Stand-in for the WNS client library: the wake locks the service takes while it handles data.
package com.tencent.wns.service;

import android.content.Context;
import android.os.PowerManager;
import android.util.SparseArray;

/** Each acquire takes a partial wake lock for at most the given time and answers its id. */
public final class WakeLockManager {
    private static final WakeLockManager INSTANCE = new WakeLockManager();

    private final SparseArray<PowerManager.WakeLock> locks = new SparseArray<PowerManager.WakeLock>();
    private int nextId = 1;

    private WakeLockManager() {
    }

    public static WakeLockManager getInstance() {
        return INSTANCE;
    }

    public synchronized int acquire(Context context, long timeout) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return -1;
        }
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wns:" + nextId);
        lock.acquire(timeout);
        locks.put(nextId, lock);
        return nextId++;
    }

    public synchronized void release(int id) {
        PowerManager.WakeLock lock = locks.get(id);
        if (lock != null) {
            locks.remove(id);
            if (lock.isHeld()) {
                lock.release();
            }
        }
    }

    /** A lock taken here is still held. */
    public synchronized boolean isHeld() {
        for (int i = 0; i < locks.size(); i++) {
            if (locks.valueAt(i).isHeld()) {
                return true;
            }
        }
        return false;
    }
}
