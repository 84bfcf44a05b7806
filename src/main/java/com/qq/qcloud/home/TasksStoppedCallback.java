package com.qq.qcloud.home;

import android.os.Handler;

/**
 * The running tasks have stopped: back on the home screen's thread, the app exits.
 */
class TasksStoppedCallback implements Runnable {
    private final HomeActivity activity;
    private final Handler handler;

    TasksStoppedCallback(HomeActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.exitProcess();
            }
        });
    }
}
