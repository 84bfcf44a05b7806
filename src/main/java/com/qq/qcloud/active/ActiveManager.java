package com.qq.qcloud.active;

import android.content.Context;
import android.os.PowerManager;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.proto.QQDiskJsonProto$QueryActiveRspMessage$QueryActiveRspBody;

/**
 * Keeps the activity that the server offered last (QUERY_ACTIVITY), until the user answers it.
 */
public class ActiveManager {

    private static ActiveManager instance;

    private volatile QQDiskJsonProto$QueryActiveRspMessage$QueryActiveRspBody activeBody;

    public static synchronized ActiveManager getInstance() {
        if (instance == null) {
            instance = new ActiveManager();
        }
        return instance;
    }

    /** The activity on offer, or null. */
    public QQDiskJsonProto$QueryActiveRspMessage$QueryActiveRspBody getActiveBody() {
        return activeBody;
    }

    /** Whether an activity is on offer. */
    public boolean hasActive() {
        return activeBody != null;
    }

    /** Whether the activity was closed: the user answered it, or none is on offer. */
    public boolean isClosed() {
        return activeBody == null;
    }

    /** The user answered the activity: it is not offered again. */
    public void clearActive() {
        activeBody = null;
    }

    private PowerManager.WakeLock wakeLock;

    /** Keeps the device awake while a screen waits on the user (such as a peer's share request). */
    public synchronized void start() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) AppContext.getInstance().getAppContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "qcloud:active");
            wakeLock.acquire();
        }
    }

    public synchronized void stop() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
