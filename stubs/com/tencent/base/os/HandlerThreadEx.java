// Stand-in for the Tencent base library: a started handler thread with a handler and a messenger.
package com.tencent.base.os;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Messenger;

/**
 * A HandlerThread whose handler passes its messages to the callback given when it is made; start
 * true starts it at once, otherwise the first getHandler or getMessenger does.
 */
public class HandlerThreadEx {
    private final HandlerThread thread;
    private final Handler.Callback callback;
    private Handler handler;
    private Messenger messenger;

    public HandlerThreadEx(String name, boolean start, int priority, Handler.Callback callback) {
        this.thread = new HandlerThread(name);
        if (priority != 0) {
            // A Java thread priority (Thread.MIN_PRIORITY to Thread.MAX_PRIORITY); 0 keeps the default.
            this.thread.setPriority(priority);
        }
        this.callback = callback;
        if (start) {
            start();
        }
    }

    private synchronized void start() {
        if (handler == null) {
            thread.start();
            handler = new Handler(thread.getLooper(), callback);
            messenger = new Messenger(handler);
        }
    }

    public synchronized Handler getHandler() {
        start();
        return handler;
    }

    public synchronized Messenger getMessenger() {
        start();
        return messenger;
    }

    /** Ends the thread; what is still posted to it does not run. */
    public synchronized void stop() {
        thread.quit();
    }

    public Thread getThread() {
        return thread;
    }
}
