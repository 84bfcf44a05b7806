package com.qq.qcloud.disk;

/** Once the viewer is laid out: its gallery loads its pages and shows the picture it was opened on. */
class InitGalleryTask implements Runnable {
    private final OnlinePreviewPictureActivity activity;

    InitGalleryTask(OnlinePreviewPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gallery.refresh();
        if (activity.currentIndex >= 0 && activity.currentIndex < activity.gallery.getItemCount()) {
            activity.gallery.setSelection(activity.currentIndex);
        }
    }
}
