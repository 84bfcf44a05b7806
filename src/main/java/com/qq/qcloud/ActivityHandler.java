package com.qq.qcloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler a screen registers for connectivity changes while it is shown; each message goes to the
 * screen's onMessageReceived, as long as the screen is alive.
 */
class ActivityHandler extends Handler {

    private final WeakReference<BaseActivity> activity;

    ActivityHandler(BaseActivity activity) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseActivity target = activity.get();
        if (target != null && !target.isFinishing()) {
            target.onMessageReceived(msg);
        }
    }
}
