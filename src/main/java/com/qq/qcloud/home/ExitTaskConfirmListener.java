package com.qq.qcloud.home;

import android.content.DialogInterface;

/**
 * The user confirmed leaving the app although tasks are running: they are stopped first, then the
 * app exits.
 */
class ExitTaskConfirmListener implements DialogInterface.OnClickListener {
    private final HomeActivity activity;

    ExitTaskConfirmListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.stopTasksAndExit();
    }
}
