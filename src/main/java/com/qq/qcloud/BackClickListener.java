package com.qq.qcloud;

import android.view.View;

/** The share target's back button: up one folder, or leaves at the top. */
class BackClickListener implements View.OnClickListener {
    private final ShareHandleActivity activity;

    BackClickListener(ShareHandleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateBack();
    }
}
