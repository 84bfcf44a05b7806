package com.qq.qcloud.disk;

/** Closes a dialog of the viewer, on the main thread. */
class DismissDialogRunnable implements Runnable {
    private final OnlinePreviewPictureActivity activity;
    private final int id;

    DismissDialogRunnable(OnlinePreviewPictureActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void run() {
        activity.dismissDialogSafely(id);
    }
}
