package com.qq.qcloud.cache;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Local cache of media thumbnails: the picker keeps a video's first frame as a JPEG file so the
 * grid can show it like a photo.
 */
public class MediaFileCache {
    private static final String TAG = "MediaFileCache";

    /**
     * Writes the thumbnail of the video (MediaStore id videoId, file path) to cachePath. MediaStore's
     * own thumbnail is used when it has one, otherwise a frame is taken from the file.
     */
    public static boolean createVideoThumbnail(long videoId, String path, String cachePath) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(VelneliaApplication.getInstance().getContentResolver(),
                    videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        if (bitmap == null) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        }
        if (bitmap == null) {
            return false;
        }
        File file = new File(cachePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Logger.error(TAG, e);
            file.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            bitmap.recycle();
        }
    }
}
