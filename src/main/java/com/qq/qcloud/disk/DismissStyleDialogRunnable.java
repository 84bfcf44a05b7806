/*
 * Dismisses the browser's style dialog only if one exists and is showing; a run when it is null or
 * already closed does nothing.
 */
package com.qq.qcloud.disk;

/** Closes the dialog shown while the view changes. */
class DismissStyleDialogRunnable implements Runnable {
    private final RemoteActivity activity;

    DismissStyleDialogRunnable(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.styleDialog != null && activity.styleDialog.isShowing()) {
            activity.styleDialog.dismiss();
        }
    }
}
