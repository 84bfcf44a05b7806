/*
 * Captures a ScrollView as a bitmap, saves it to a file and reports that file's path. init reuses
 * the last path while imageReady holds; otherwise a background job captures a new file or reuses a
 * cached one, and marks the image ready on success. setInProgress clears readiness when the flag
 * changes. The flag is also passed as the gallery argument, so it decides which cache and save
 * mode the next capture uses.
 */
package com.qq.qcloud.share.creator;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ScrollView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.utils.AsyncJob;
import app.collect.CursorUtils;
import app.image.ShareImageUtils;
import app.share4.ShareListener;
import app.share4.TextShareCreator;
import task.TaskRunner;

import java.io.File;

// 将ScrollView截图保存为图片文件，返回图片路径
public class ScrollViewShareCreator extends TextShareCreator {
    public ScrollView scrollView;
    /**
     * Passed to captureScreenshot as its gallery flag, so it controls gallery insertion and which
     * cache field is used.
     */
    public boolean inProgress;
    public boolean imageReady;
    // 截图的缓存
    public String cachedScreenshotPath;
    public String cachedImagePath;
    /**
     * Path of the last screenshot saved without gallery mode; it is only read while no gallery
     * path has been cached.
     */
    public String tempPath;

    public ScrollViewShareCreator(ScrollView scrollView) {
        this.scrollView = scrollView;
        inProgress = false;
        imageReady = false;
        cachedScreenshotPath = null;
        tempPath = null;
    }

    @Override
    public void init(final int type, ShareListener<String> callback) {
        super.init(type, callback);
        if (imageReady) {
            notifySuccess(cachedImagePath);
        } else {
            AsyncJob.execute(new AsyncJob<String>() {
                @Override
                public String doInBackground(TaskRunner.TaskContext taskContext) {
                    // 保存原始图片，写入文件
                    return captureScreenshot(inProgress);
                }

                @Override
                public void onPostExecute(TaskRunner.TaskContext taskContext, String s) {
                    super.onPostExecute(taskContext, s);
                    if (s == null) {
                        // A null capture reports a retryable error with code -17 and leaves
                        // imageReady false, so the next init tries again.
                        notifyError(new ShareException("normal error", -17, R.string.convert_image_failed), true);
                    } else {
                        imageReady = true;
                        cachedImagePath = s;
                        notifySuccess(s);
                    }
                }
            });
        }
    }

    public String getCachedImagePath() {
        return cachedImagePath;
    }

    public boolean isImageReady() {
        return imageReady;
    }

    // @param gallery，是否需要加入到gallery，是否需要缓存图片地址
    public final String captureScreenshot(boolean gallery) {
        // 需要加入gallery或已有gallery缓存时使用gallery缓存，否则使用临时缓存
        String cacheImagePath = gallery || !TextUtils.isEmpty(cachedScreenshotPath) ? cachedScreenshotPath : tempPath;
        // A cached path is returned only while its file still exists. For example, after a gallery
        // capture sets cachedScreenshotPath, a later call with gallery false still returns that
        // gallery file rather than tempPath.
        if (!TextUtils.isEmpty(cacheImagePath) && new File(cacheImagePath).exists()) {
            return cacheImagePath;
        }
        // 转bitmap
        Bitmap snapshot = ShareImageUtils.snapshotScrollView(scrollView);
        if (snapshot == null) {
            return null;
        }
        final String path = ShareImageUtils.saveBitmapToFile(snapshot, gallery);
        // The bitmap is recycled right after saving, so it must not be used past this point.
        snapshot.recycle();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        final File file = new File(path);
        if (file.exists()) {
            if (gallery) {
                // 加入gallery
                CursorUtils.insertToGallery(VelneliaApplication.getInstance(), path);
            }
            String absolutePath = file.getAbsolutePath();
            // The absolute path goes into the gallery cache or the temporary one according to the
            // flag, so a later call can return this file without taking a new snapshot.
            if (gallery) {
                cachedScreenshotPath = absolutePath;
            } else {
                tempPath = absolutePath;
            }
            return absolutePath;
        } else {
            return null;
        }
    }

    // 状态改变时需要重新生成图片
    public void setInProgress(boolean inProgress) {
        if (inProgress != this.inProgress) {
            imageReady = false;
        }
        this.inProgress = inProgress;
    }
}
