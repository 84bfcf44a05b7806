package com.qq.qcloud.disk;

import android.view.View;

/** The browser's back button: up one folder, or the screen closes at the top. */
class AutoRefreshManager implements View.OnClickListener {
    private final RemoteActivity activity;

    AutoRefreshManager(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
