/*
 * Builds thumbnail files for images and videos and finds them again by a cache key. The key is the
 * MD5 digest of "_ID=" plus the file key plus "_SPEC=" plus the spec, or the decimal
 * String.hashCode of that text when MD5 is unavailable. JumpTicketCache maps the key to a file,
 * and addFile is called only after a file is written. Images are decoded once, sampled down and
 * turned by their EXIF rotation, then scaled and saved for each of the four THUMBNAIL_SPECS; video
 * frames are compressed unscaled for the same four specs.
 */
package app.image4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.utils.bitmap.BitmapUtils;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.weiyun.lite.utils.UIHelper;

import crypto.Md5Digest;
import app.collect.CursorUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.NoSuchAlgorithmException;

/**
 * Creates thumbnails and looks them up in the thumbnail file cache.
 */
public final class ThumbnailCache {
    /**
     * The specs generated per source; createImageThumbs picks its sample size from all of them.
     */
    public static final ImageSpec[] THUMBNAIL_SPECS = {ImageSpec.MIDDLE, ImageSpec.LARGE, ImageSpec.XLARGE, ImageSpec.XXLARGE};

    public static boolean saveThumbnail(Bitmap bitmap, String key, ImageSpec spec){
        // This key must equal the one getCachedThumbnail builds. A lookup therefore hits only when
        // the ThumbnailSpec's string form matches getThumbType of the ImageSpec used to save.
        String cacheKey = "_ID=" + key + "_SPEC=" + spec.getThumbType();
        try {
            cacheKey = new Md5Digest().digest(cacheKey);
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(cacheKey.hashCode());
        }
        File file = JumpTicketCache.getFile(cacheKey);
        // Scaling, the square crop and quality 80 come from ImageUtils.saveScaled.
        boolean ret = ImageUtils.saveScaled(bitmap, file, spec);
        if(ret){
            JumpTicketCache.addFile(cacheKey);
        }
        return ret;
    }

    /**
     * create image thumb and save it to the cache dir
     *
     * @param sourcePath the source file path of thumb
     * @param fileKey the file id used as cache key
     */
    public static void createImageThumbs(String sourcePath, String fileKey) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(fileKey)) {
            return;
        }
        File sourceFile = new File(sourcePath);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This first pass reads only the dimensions into opts. If they cannot be read, w and h are
        // not positive, so each spec gives a scale of 1 and the full image is decoded.
        BitmapUtils.decodeStreamSilently(sourceFile.getAbsolutePath(), opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        int sampleSize = 0;
        // For each spec, the ratio of source to target is truncated and rounded down to a power of
        // two, and the smallest result over all specs wins, so the decode stays at least as large
        // as every spec the source itself can cover. With a 4000 by 3000 source, a 1024 by 1024
        // spec gives min(3.9, 2.9) = 2, and a 256 by 256 spec gives 11, rounded down to 8. The
        // sample size is then 2.
        for (ImageSpec spec : THUMBNAIL_SPECS) {
            int desiredWidth = spec.getWidth();
            int desiredHeight = spec.getHeight();
            if (desiredWidth > 0 && desiredHeight > 0) {
                float scaleW = w * 1f / desiredWidth;
                float scaleY = h * 1f / desiredHeight;
                int sizeScale = (int) Math.min(scaleW, scaleY);
                if (sizeScale > 1) {
                    sizeScale = Integer.highestOneBit(sizeScale);
                } else {
                    sizeScale = 1;
                }
                if (sampleSize == 0 || sizeScale < sampleSize) {
                    sampleSize = sizeScale;
                }
            }
        }
        opts.inSampleSize = sampleSize == 0 ? 1 : sampleSize;
        opts.inJustDecodeBounds = false;
        Bitmap rawBitmap = null;
        // Read before decoding so the decoded bitmap can be turned upright; the angle is 0, 90,
        // 180 or 270.
        int rotate = ImageUtils.getRotation(sourceFile);

        try {
            rawBitmap = BitmapUtils.decodeStreamSilently(sourceFile.getAbsolutePath(), opts);

            if(rawBitmap == null){
                LogUtils.logError("ImageEx", "cannot create image thumb: " + sourcePath + ", fileId=" + fileKey);
                return ;
            }

            if(rotate != 0) {
                //旋转图片 角度
                Matrix m = new Matrix();
                m.postRotate(rotate);
                Bitmap dstbmp = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(),
                        rawBitmap.getHeight(), m, true);
                rawBitmap = dstbmp;
            }
        }catch(OutOfMemoryError e){
            LogUtils.logErrorThrowable("ImageEx", "decode file", e);
        }

        if (rawBitmap == null) {
            LogUtils.logError("ImageEx", "cannot create image thumb: " + sourcePath + ", fileId=" + fileKey);
            return;
        }
        // Every spec is saved from the same bitmap, which is recycled only after all four saves.
        for (ImageSpec spec : THUMBNAIL_SPECS) {
            saveThumbnail(rawBitmap, fileKey, spec);
        }
        if (!rawBitmap.isRecycled()) {
            rawBitmap.recycle();
        }
    }

    /**
     * Writes bitmap as JPEG at quality 90 straight into the cache file, without scaling or
     * cropping, and registers the key only on success. Every failure is logged and returns false.
     */
    public static boolean compressThumbnail(Bitmap bitmap, String key, ImageSpec spec){
        boolean ret = false;
        String cacheKey = "_ID=" + key + "_SPEC=" + spec.getThumbType();
        try {
            cacheKey = new Md5Digest().digest(cacheKey);
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(cacheKey.hashCode());
        }
        File file = JumpTicketCache.getFile(cacheKey);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            ret = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            if(ret){
                JumpTicketCache.addFile(cacheKey);
            }
        } catch (FileNotFoundException e) {
            LogUtils.logWarn("image-cache", "creating video thumb file exception: " + e.getMessage() + ", fileId=" + key + ", spec=" + spec);
            return false;
        } catch (Throwable t) {
            LogUtils.logErrorThrowable("image-cache", "creating thumb file exception", t);
            return false;
        } finally {
            CursorUtils.closeQuietly(bos);
        }
        return ret;
    }

    /**
     * Takes the frame from getFrameAtTime with no arguments. A RuntimeException from the retriever
     * is swallowed and leads to the logged null case. The same full frame is stored under all four
     * specs.
     */
    public static void createVideoThumbs(String sourcePath, String fileKey) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(sourcePath);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (RuntimeException e) {
            // ignore
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                // ignore
            }
        }
        if(bitmap == null){
            LogUtils.logError("image-cache", "cannot create video thumb: " + sourcePath + ", fileId=" + fileKey);
            return ;
        }
        else{
            compressThumbnail(bitmap, fileKey, ImageSpec.MIDDLE);
            compressThumbnail(bitmap, fileKey, ImageSpec.LARGE);
            compressThumbnail(bitmap, fileKey, ImageSpec.XLARGE);
            compressThumbnail(bitmap, fileKey, ImageSpec.XXLARGE);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Returns null unless JumpTicketCache reports the file for this item and spec as cached; the
     * key is built the same way as in saveThumbnail.
     */
    public static File getCachedThumbnail(ListItems.CommonItem item, UIHelper.ThumbnailSpec spec) {
        String cacheKey = "_ID=" + item.getFileId() + "_SPEC=" + spec;
        try {
            cacheKey = new Md5Digest().digest(cacheKey);
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(cacheKey.hashCode());
        }
        File file = JumpTicketCache.getFile(cacheKey);
        if (!JumpTicketCache.isCached(file)) {
            return null;
        } else {
            return file;
        }
    }

    /**
     * Reuses a drawable the request already holds; otherwise it falls back to the blocking
     * loadDrawable, which may return null.
     */
    public static Drawable resolveDrawable(ImageRequest request){
        Drawable drawable = request.getDrawable();
        if(drawable != null){
            return drawable;
        }
        return request.loadDrawable();
    }

}
