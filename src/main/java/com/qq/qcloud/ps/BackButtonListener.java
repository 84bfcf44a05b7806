package com.qq.qcloud.ps;

import android.view.View;

/**
 * The viewer's back button: the deleted photos go back to the caller and the viewer closes.
 */
class BackButtonListener implements View.OnClickListener {

    private final PSViewerActvity activity;

    BackButtonListener(PSViewerActvity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setDeleteResult();
        activity.finish();
    }
}
