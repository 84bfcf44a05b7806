/*
 * Keeps one process-wide manager whose start and stop only log, and which forwards the phone's
 * power connect and disconnect broadcasts to the observers added. The receiver is registered when
 * the first observer arrives and unregistered when the last one leaves, and the manager's lock
 * guards the observer list.
 */
package com.qq.qcloud.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.ps.core.PushObserver;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The older app's push channel of the signed-in account. The current app's push services bring
 * nothing here, so starting it only logs; it hands the phone's power connection changes on to the
 * observers added, and listens for them only while it has observers.
 */
public final class PushManager {
    private static PushManager instance;

    private final Context context;
    private final List<PushObserver> observers = new ArrayList<PushObserver>();
    private final BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // The filter admits only power connected and power disconnected, so any action other
            // than connected counts as disconnected.
            boolean connected = Intent.ACTION_POWER_CONNECTED.equals(intent.getAction());
            List<PushObserver> copy;
            // The list is copied under the lock and observers are called outside it, so an
            // observer may add or remove listeners during its callback.
            synchronized (PushManager.this) {
                copy = new ArrayList<PushObserver>(observers);
            }
            for (PushObserver observer : copy) {
                observer.onPowerConnectChanged(connected);
            }
        }
    };

    private PushManager(Context context) {
        this.context = context;
    }

    public static synchronized PushManager getInstance(AppContext appContext) {
        if (instance == null) {
            // The application context keeps the receiver registration independent of whichever
            // screen asked first.
            instance = new PushManager(appContext.getContext().getApplicationContext());
        }
        return instance;
    }

    public void start() {
        LoggerFactory.getLogger("PushManager").info("push started for " + AppContext.getInstance().getUin());
    }

    public void stop() {
        LoggerFactory.getLogger("PushManager").info("push stopped");
    }

    public synchronized void addListener(PushObserver observer) {
        // Duplicates are ignored, so the list size counts distinct observers and the receiver is
        // registered only once.
        if (observers.contains(observer)) {
            return;
        }
        observers.add(observer);
        if (observers.size() == 1) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            context.registerReceiver(powerReceiver, filter);
        }
    }

    public synchronized void removeListener(PushObserver observer) {
        // Removing an observer that was never added changes nothing; the receiver is unregistered
        // only when an actual removal empties the list.
        if (observers.remove(observer) && observers.isEmpty()) {
            context.unregisterReceiver(powerReceiver);
        }
    }
}
