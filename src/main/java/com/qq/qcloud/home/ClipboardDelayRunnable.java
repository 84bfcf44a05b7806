package com.qq.qcloud.home;

import android.view.View;

/**
 * The clipboard's send button takes taps again, a while after a send.
 */
class ClipboardDelayRunnable implements Runnable {
    private final HomeActivity activity;
    private final View view;

    ClipboardDelayRunnable(HomeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        view.setClickable(true);
    }
}
