/*
 * Fans each system connectivity broadcast out to the registered handlers, as a message with the
 * network type in arg1, and to the listeners through onNetworkChanged. One receiver is registered
 * with the system when the first handler arrives and unregistered when the last one leaves.
 * Listeners alone keep no receiver registered, so they are called only while some handler is
 * registered.
 */
package com.qq.qcloud.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.util.NetworkUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered handlers when the network changes: message {@link #MSG_NETWORK_CHANGED}
 * with arg1 the network type of {@link NetworkUtil#getNetworkType}. The system broadcast is
 * listened to only while some handler is registered.
 */
public final class ConnectivityMonitor {

    public static final int MSG_NETWORK_CHANGED = 10001;

    private static ConnectivityMonitor instance;

    private final Context context;
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final List<MediaStorageListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The message code each handler chose. A handler missing here gets MSG_NETWORK_CHANGED.
     */
    private final java.util.Map<Handler, Integer> whats = new java.util.concurrent.ConcurrentHashMap<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // The type is read once per broadcast, so every handler and listener sees the same
            // value.
            int type = NetworkUtil.getNetworkType(context);
            for (Handler handler : handlers) {
                handler.obtainMessage(whats.getOrDefault(handler, MSG_NETWORK_CHANGED), type, 0).sendToTarget();
            }
            for (MediaStorageListener listener : listeners) {
                listener.onNetworkChanged(type);
            }
        }
    };

    private ConnectivityMonitor(Context context) {
        this.context = context;
    }

    public static synchronized ConnectivityMonitor getInstance(AppContext appContext) {
        if (instance == null) {
            instance = new ConnectivityMonitor(appContext.getContext());
        }
        return instance;
    }

    public synchronized void register(Handler handler) {
        // A repeated handler is ignored, so it gets one message per change and the size check
        // below still counts each handler once.
        if (handlers.contains(handler)) {
            return;
        }
        handlers.add(handler);
        if (handlers.size() == 1) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /** As {@link #register(Handler)}, the message coming as what instead. */
    public synchronized void register(Handler handler, int what) {
        // The code is stored before register, so a handler that is already registered still gets
        // its new code.
        whats.put(handler, what);
        register(handler);
    }

    public synchronized void unregister(Handler handler) {
        whats.remove(handler);
        // Removing a handler that was never added returns false, so the receiver is unregistered
        // only when the last real handler leaves.
        if (handlers.remove(handler) && handlers.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }

    public void registerHandler(Handler handler, int what) {
        register(handler, what);
    }

    public void unregisterHandler(Handler handler) {
        unregister(handler);
    }

    public void addListener(MediaStorageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MediaStorageListener listener) {
        listeners.remove(listener);
    }
}
