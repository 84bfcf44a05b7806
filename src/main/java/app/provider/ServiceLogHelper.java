/*
 * Writes one info line to the Android log under the ServiceLogHelper tag when a receiver or
 * service is started; the alternative names all funnel into logReceive or logStartCommand. Each
 * line begins with the component's class name.
 */
package app.provider;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Logs what starts the app's services and receivers.
 */
public class ServiceLogHelper {

    private static final String TAG = "ServiceLogHelper";

    public static void logReceive(BroadcastReceiver receiver, Context context, Intent intent) {
        // A null intent prints as "null" instead of throwing, because the action is read only from
        // a non-null intent; context is not used.
        Log.i(TAG, receiver.getClass().getName() + " onReceive: " + (intent == null ? null : intent.getAction()));
    }

    public static void logReceiverEvent(BroadcastReceiver receiver, Context context, Intent intent) {
        logReceive(receiver, context, intent);
    }

    public static void logStartCommand(Service service, Intent intent, int flags, int startId) {
        Log.i(TAG, service.getClass().getName() + " onStartCommand: "
                + (intent == null ? null : intent.getAction()) + " flags=" + flags + " startId=" + startId);
    }

    public static void trackStartCommand(Service service, Intent intent, int flags, int startId) {
        logStartCommand(service, intent, flags, startId);
    }

    public static void onStartCommand(Service service, Intent intent, int flags, int startId) {
        logStartCommand(service, intent, flags, startId);
    }
}
