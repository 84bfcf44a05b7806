/*
 * Static pass-throughs for broadcast receivers: the registerReceiver overloads forward to the
 * Context, the unregisterReceiver overloads to the Context or a LocalBroadcastManager, and
 * register and unregister only call the longer-named ones. No state is kept, so a receiver must be
 * unregistered on the same object it was registered on.
 */
package app.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Registers and unregisters broadcast receivers, on a context or on the app's local broadcast manager.
 */
public class AppBroadcastHelper {

    /**
     * The returned Intent is the current sticky broadcast that matches the filter, or null when
     * there is none.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        return context.registerReceiver(receiver, filter);
    }

    /**
     * Only senders holding permission reach the receiver, and handler picks the thread that
     * onReceive runs on.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter,
                                          String permission, Handler handler) {
        return context.registerReceiver(receiver, filter, permission, handler);
    }

    public static Intent register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        return registerReceiver(context, receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public static void unregisterReceiver(LocalBroadcastManager manager, BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        unregisterReceiver(context, receiver);
    }

    public static void unregister(LocalBroadcastManager manager, BroadcastReceiver receiver) {
        unregisterReceiver(manager, receiver);
    }
}
