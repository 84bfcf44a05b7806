package com.qq.qcloud.wxapi;

/**
 * Closes the dialog shown while the file's share link is asked for.
 */
class WaitDialogDismissTask implements Runnable {
    private final GetFromWXActivity activity;

    WaitDialogDismissTask(GetFromWXActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.waitDialog != null && activity.waitDialog.isShowing()) {
            activity.waitDialog.dismiss();
        }
    }
}
