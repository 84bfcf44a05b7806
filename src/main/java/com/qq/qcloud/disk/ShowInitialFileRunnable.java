package com.qq.qcloud.disk;

/**
 * Moves the gallery to the picture the screen was opened on, once the gallery has laid out.
 */
final class ShowInitialFileRunnable implements Runnable {
    private final ViewTaskFilesMain activity;

    ShowInitialFileRunnable(ViewTaskFilesMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gallery.setSelection(activity.currentIndex);
    }
}
