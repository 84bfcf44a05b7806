package app.provider;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Binds services and sends broadcasts for the app and its libraries.
 */
public class ServiceBinder {

    public static boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags) {
        return context.bindService(intent, connection, flags);
    }

    public static boolean bind(Context context, Intent intent, ServiceConnection connection, int flags) {
        return bindService(context, intent, connection, flags);
    }

    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, Intent intent, String permission) {
        context.sendBroadcast(intent, permission);
    }

    /**
     * Sends the intent as a broadcast that only holders of the given permission receive.
     */
    public static void sendIntent(Context context, Intent intent, String permission) {
        sendBroadcast(context, intent, permission);
    }

    public static void send(Context context, Intent intent, String permission) {
        sendBroadcast(context, intent, permission);
    }
}
