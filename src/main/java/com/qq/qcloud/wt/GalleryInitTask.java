package com.qq.qcloud.wt;

/**
 * Moves the viewer to the file it was opened on, once the gallery has laid out, and names it.
 */
final class GalleryInitTask implements Runnable {
    private final ViewFilesMain activity;

    GalleryInitTask(ViewFilesMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.currentIndex = activity.startIndex;
        activity.gallery.setSelection(activity.startIndex);
        activity.updateTitle();
    }
}
