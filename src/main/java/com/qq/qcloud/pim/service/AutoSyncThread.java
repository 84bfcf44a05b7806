package com.qq.qcloud.pim.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qq.qcloud.pim.PimAutoSwitch;
import com.qq.qcloud.pim.PimSyncManager;

/**
 * Automatic contacts sync: while the auto switch is on, a sync is started every interval when the
 * phone is online and no sync is running, until quit is called.
 */
class AutoSyncThread extends Thread {
    private static final long INTERVAL_MILLIS = 30 * 60 * 1000L;

    private final Context context;
    private final PimSyncManager syncManager;
    private volatile boolean quit;

    AutoSyncThread(Context context, PimSyncManager syncManager) {
        this.context = context.getApplicationContext();
        this.syncManager = syncManager;
    }

    @Override
    public void run() {
        while (!quit) {
            if (PimAutoSwitch.isEnabled() && !syncManager.isSyncing() && isOnline()) {
                syncManager.startSync();
            }
            try {
                Thread.sleep(INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                // quit interrupts the wait
            }
        }
    }

    void quit() {
        quit = true;
        interrupt();
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
