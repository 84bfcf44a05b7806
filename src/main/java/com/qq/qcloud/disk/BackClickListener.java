package com.qq.qcloud.disk;

import android.view.View;

/** The picker's back button: up one folder, or closes the picker at the top. */
class BackClickListener implements View.OnClickListener {
    private final DiskFilePickerActivity activity;

    BackClickListener(DiskFilePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goUpOrFinish();
    }
}
