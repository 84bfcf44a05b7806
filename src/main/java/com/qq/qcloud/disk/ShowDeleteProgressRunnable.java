/*
 * Runnable that calls the activity's showDialog with id 402 each time it runs, so the call can be
 * posted to a handler.
 */
package com.qq.qcloud.disk;

/** The delete's progress dialog shows (402). */
class ShowDeleteProgressRunnable implements Runnable {
    private final RemoteActivity activity;

    ShowDeleteProgressRunnable(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The id must match the one the activity's dialog creation and RefreshHandler use for the
        // delete.
        activity.showDialog(402);
    }
}
