/*
 * Android Service that exposes the shared CompressMessageHandler through a Messenger binder and
 * moves itself to the foreground while it runs. setup must be called before the service starts so
 * that the notification host and log delegate are in place. Without a host, the service still
 * binds but never goes to the foreground. A bind Intent may carry an initial Message, which is
 * forwarded to the handler before the binder is returned.
 */
package com.tencent.velnelia.compressor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import compress.ForegroundNotificationHost;
import hostapi.LogDelegate;
import logging.CompressLog;

public final class CompressService extends Service {

    public volatile boolean foreground;
    public Messenger messenger;
    /**
     * Static so that setup can install it before any service instance exists; volatile so the
     * value is seen across threads.
     */
    public static volatile ForegroundNotificationHost host;

    @Override public void onCreate() {
        super.onCreate();
        startForegroundIfNeeded();
        messenger = new Messenger(CompressMessageHandler.getInstance(getApplicationContext()));
    }

    /**
     * The foreground flag makes repeated calls from onCreate and each onBind start the foreground
     * state only once.
     */
    public final void startForegroundIfNeeded() {
        if (host == null) {
            CompressLog.error("CompressService", "hostInterface invalid");
            return;
        }

        if (foreground) {
            return;
        }

        foreground = true;
        CompressLog.info("CompressService", "compress foreground ...");
        startForeground(host.getNotificationId(), host.getNotification());
        CompressLog.info("CompressService", "compress foreground done");
    }

    @Override public IBinder onBind(Intent intent) {
        startForegroundIfNeeded();
        // If present, the extra must be a Message. Sending through the local Messenger queues it
        // on the handler's thread instead of handling it inline.
        Message msg = intent.getParcelableExtra("key_compress_request");
        if (msg != null) {
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                CompressLog.logException("onBind send error:", e);
            }
        }
        return messenger.getBinder();
    }

    @Override public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (foreground) {
            foreground = false;
            // Passing true also removes the notification.
            stopForeground(true);
        }
    }

    /**
     * Both values are process-wide and shared by every service instance.
     */
    public static void setup(ForegroundNotificationHost host, LogDelegate delegate) {
        CompressService.host = host;
        CompressLog.setDelegate(delegate);
    }
}
