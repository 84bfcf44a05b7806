/*
 * Runnable that puts the bitmap it was built with into the holder's image view when it runs.
 */
package com.qq.qcloud.disk;

import android.graphics.Bitmap;

import com.qq.qcloud.widget.PreviewViewHolder;

/** Shows the decoded original on the viewer's page. */
class TaskListener implements Runnable {
    private final OnlinePreviewPictureActivity activity;
    private final PreviewViewHolder holder;
    private final Bitmap bitmap;

    TaskListener(OnlinePreviewPictureActivity activity, PreviewViewHolder holder, Bitmap bitmap) {
        this.activity = activity;
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // A bitmap recycled between creation and run is skipped, because drawing a recycled bitmap
        // throws; the view then keeps its previous image.
        if (!bitmap.isRecycled()) {
            holder.imageView.setImageBitmap(bitmap);
        }
    }
}
