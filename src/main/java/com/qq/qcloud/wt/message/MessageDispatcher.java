package com.qq.qcloud.wt.message;

import android.os.Handler;

/**
 * Hands the Wi-Fi transfer's events (answers sent, requests cancelled) to the screen that
 * registered for them.
 */
public final class MessageDispatcher {
    private static MessageDispatcher instance;

    private Handler handler;

    private MessageDispatcher() {
    }

    public static synchronized MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    /** Makes the dispatcher ready for the transfer's events once discovery is on. */
    public static void start() {
        getInstance();
    }

    /** The screen's handler, or null to stop delivering. */
    public synchronized void registerHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized Handler getHandler() {
        return handler;
    }
}
