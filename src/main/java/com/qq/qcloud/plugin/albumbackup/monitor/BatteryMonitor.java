/*
 * The listeners share one receiver, which is registered for the battery-changed broadcast when the
 * first listener is added and unregistered when the last is removed. Add and remove are
 * synchronized, so this pairing holds across threads. getBatteryLevel reads the sticky broadcast
 * directly and needs no listener.
 */
package com.qq.qcloud.plugin.albumbackup.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.qq.qcloud.plugin.albumbackup.task.BatteryLevelListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the battery through the system's battery broadcast: its level now, and its changes
 * for the listeners added (the broadcast is received only while one is added).
 */
public class BatteryMonitor {
    private final Context context;
    private final List<BatteryLevelListener> listeners = new CopyOnWriteArrayList<BatteryLevelListener>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Missing extras give level 0 and scale 100. The level is passed on raw, so a
            // percentage needs level divided by scale.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            for (BatteryLevelListener listener : listeners) {
                listener.onBatteryLevelChange(level, scale, status);
            }
        }
    };

    public BatteryMonitor(Context context) {
        // The application context keeps the monitor from holding an activity.
        this.context = context.getApplicationContext();
    }

    public synchronized void addListener(BatteryLevelListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        if (listeners.isEmpty()) {
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        listeners.add(listener);
    }

    public synchronized void removeListener(BatteryLevelListener listener) {
        // remove returns false for a listener that was never added, so the receiver is never
        // unregistered twice.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }

    /** The battery level as the last battery broadcast gave it; 0 when none was sent yet. */
    public int getBatteryLevel() {
        Intent intent = getBatteryIntent();
        return intent == null ? 0 : intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    }

    private Intent getBatteryIntent() {
        // Registering a null receiver registers nothing and only returns the current sticky
        // battery intent, or null if none was sent.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
