/*
 * Prepares the image of a path-based OcrRequest before it is sent. When the request asks for crop
 * points, a rotation, auto-crop or orientation fixing, process decodes the file and hands the
 * bitmap to CropLayout.cropBitmap. It then saves the new bitmap at quality 70 in the user's note
 * image directory. On success the saved path becomes the request's output path, which OcrManager
 * sends instead of the original. Every early return and every failure leaves the output path
 * untouched.
 */
package com.qq.qcloud.ai.ocr.processor;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.ai.ocr.ui.CropLayout;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.bitmap.BitmapUtils;

import java.io.File;

import app.image4.ImageUtils;

import app.note.NoteCacheUtil;

public final class LocalProcessor {
    public void process(OcrRequest request) {
        if (request == null || !request.isPathBased()) {
            return;
        }
        String inputPath = request.getFilePath();
        if (TextUtils.isEmpty(inputPath)) {
            return;
        }
        File inputFile = new File(inputPath);
        if (!inputFile.exists()) {
            return;
        }

        float[] points = request.getCropPoints();
        int rotation = request.getRotation();
        boolean autoCrop = request.isAutoCrop();
        boolean fix90 = request.isFixOrientation();
        // With no crop points, zero rotation and both flags off there is nothing to change, and
        // the original file is sent as it is.
        if (points == null && rotation == 0 && !autoCrop && !fix90) {
            return;
        }

        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeStreamSilently(inputPath, null);
        } catch (OutOfMemoryError error) {
            LogUtils.logErrorThrowable("LocalProcessor", "decode error ", error);
        }
        if (bitmap == null) {
            return;
        }
        Bitmap newBitmap = CropLayout.cropBitmap(bitmap, points, rotation, autoCrop, fix90);
        if (newBitmap != null) {
            try {
                String fileName = inputFile.getName();
                // A millisecond timestamp is appended to the base name, so a.jpg processed at time
                // 12345 gets the base name a_crop_12345.
                String cropName = FileUtils2.getBaseName(fileName) + "_crop_" + System.currentTimeMillis();
                File outputFile = new File(NoteCacheUtil.getImageDir(VelneliaApplication.getInstance().getUin()),
                        FileUtils2.withBaseName(fileName, cropName));

                boolean succ = ImageUtils.saveBitmap(newBitmap, 70, outputFile.getAbsolutePath());
                if (succ) {
                    request.setOutputPath(outputFile.getAbsolutePath());
                }
            } catch (Throwable error) {
                LogUtils.logErrorThrowable("LocalProcessor", "create error", error);
            } finally {
                // The cropped bitmap is recycled whether saving succeeded, failed or threw; the
                // decoded source bitmap is recycled afterwards.
                newBitmap.recycle();
            }
        }
        bitmap.recycle();
    }
}
