package com.qq.qcloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Fires when the timestamp request had no answer in time: the screen is told the network is
 * unreachable.
 */
class TimestampTimeoutHandler extends Handler {
    private final WeakReference<ModelActivity> activity;

    TimestampTimeoutHandler(ModelActivity activity) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<ModelActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        ModelActivity a = activity.get();
        if (a != null) {
            a.onErrorMessage(a.getNetStateText(0));
        }
    }
}
