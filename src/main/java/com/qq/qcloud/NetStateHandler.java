package com.qq.qcloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Tells a foreground screen of a network change: arg1 of the message is the new network type.
 */
class NetStateHandler extends Handler {
    private final WeakReference<ModelActivity> activity;

    NetStateHandler(ModelActivity activity) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<ModelActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        ModelActivity a = activity.get();
        if (a != null) {
            a.onErrorMessage(a.getNetStateText(msg.arg1));
        }
    }
}
