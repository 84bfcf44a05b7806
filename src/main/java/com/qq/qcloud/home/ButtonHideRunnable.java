package com.qq.qcloud.home;

import android.view.View;

/**
 * A hint of the home screen has been shown long enough: it goes.
 */
class ButtonHideRunnable implements Runnable {
    private final HomeActivity activity;
    private final View view;

    ButtonHideRunnable(HomeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
