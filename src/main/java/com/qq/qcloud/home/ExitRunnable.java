package com.qq.qcloud.home;

import android.content.Intent;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.ps.core.PSService;

/**
 * Leaves the app: the photo stream service stops, the home screen closes and the process ends.
 */
class ExitRunnable implements Runnable {
    private final HomeActivity activity;

    ExitRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppContext.getInstance().setExiting(true);
        activity.stopService(new Intent(activity, PSService.class));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
