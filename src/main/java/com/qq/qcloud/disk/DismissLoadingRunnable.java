/*
 * Dismisses the browser's loading dialog only if one exists and is showing, so an early or
 * repeated run does nothing.
 */
package com.qq.qcloud.disk;

/** Closes the folder's loading dialog. */
class DismissLoadingRunnable implements Runnable {
    private final RemoteActivity activity;

    DismissLoadingRunnable(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
