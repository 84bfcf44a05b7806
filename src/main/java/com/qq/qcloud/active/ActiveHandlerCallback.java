package com.qq.qcloud.active;

import android.os.Handler;

/**
 * The answer to an accepted activity: tells the user the result and closes the loading dialog
 * (message 1 of the screen's handler).
 */
class ActiveHandlerCallback implements ActiveCommandTask.Callback {

    private final ShowActive activity;
    private final Handler handler;

    ActiveHandlerCallback(ShowActive activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onResult(final int ret) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ShowActive.showActiveResult(activity, ret);
                handler.sendEmptyMessage(1);
                if (ret == 0) {
                    ActiveManager.getInstance().clearActive();
                    activity.finish();
                }
            }
        });
    }
}
