/*
 * Runnable that compresses one bitmap to a file path, creating the parent folders first; failures
 * are logged and otherwise dropped.
 */
package com.qq.qcloud.ps.view;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.LoggerFactory;

/**
 * Writes the screen copy of a downloaded photo to its path under the viewer's root folder, as a
 * JPEG.
 */
class SaveBitmapTask implements Runnable {

    private final PSViewerTencentGallery gallery;
    private final Bitmap bitmap;
    private final String path;

    SaveBitmapTask(PSViewerTencentGallery gallery, Bitmap bitmap, String path) {
        this.gallery = gallery;
        this.bitmap = bitmap;
        this.path = path;
    }

    @Override
    public void run() {
        // A recycled bitmap can no longer be compressed, so a missing or a recycled bitmap ends
        // the task without writing a file.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            } finally {
                // Closed in finally so the file handle is released even when compress throws.
                out.close();
            }
        } catch (IOException e) {
            LoggerFactory.getLogger("PSViewerTencentGallery").warn("save screen copy " + path + " failed", e);
        }
    }
}
