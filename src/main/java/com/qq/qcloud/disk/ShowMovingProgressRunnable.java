/*
 * Runnable that calls the activity's showDialog with id 406 each time it runs, so the call can be
 * posted to a handler.
 */
package com.qq.qcloud.disk;

/** The move's progress dialog shows (406). */
class ShowMovingProgressRunnable implements Runnable {
    private final RemoteActivity activity;

    ShowMovingProgressRunnable(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The id must match the one MoveErrorRunnable removes and RefreshHandler checks.
        activity.showDialog(406);
    }
}
