package com.qq.qcloud;

import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread handler that hands each message to a screen's callback until released; after
 * release the queued messages are dropped and new ones go nowhere.
 */
class MessageHandlerHolder {

    private Handler.Callback callback;
    private final Handler handler;

    MessageHandlerHolder(Handler.Callback callback) {
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper(), msg -> {
            Handler.Callback target = MessageHandlerHolder.this.callback;
            return target != null && target.handleMessage(msg);
        });
    }

    Handler getHandler() {
        return handler;
    }

    void release() {
        callback = null;
        handler.removeCallbacksAndMessages(null);
    }
}
