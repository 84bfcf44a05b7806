package com.qq.qcloud.activity.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Has the player screen check, on each change of the network, whether playing may go on (message
 * 5). Registered on the application; it takes itself off once the screen is gone.
 */
final class NetworkChangeReceiver extends BroadcastReceiver {
    private final WeakReference<ViewVideoPlayActivity> activityRef;
    private final Context app;

    NetworkChangeReceiver(ViewVideoPlayActivity activity, Context app) {
        this.activityRef = new WeakReference<ViewVideoPlayActivity>(activity);
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ViewVideoPlayActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            app.unregisterReceiver(this);
            return;
        }
        activity.sendMessage(5, null);
    }
}
