/*
 * Builds, caches and loads image thumbnails. A local image is decoded with a sample size that
 * bounds its pixel count, turned upright from its EXIF orientation, and scaled to fit a box while
 * keeping its aspect ratio. The result is written through a temporary file into the account's
 * thumbnail folder, under a name built from the user id and the hash of the cloud key. Synchronous
 * calls run on the caller's thread; the async ones and cache clearing share one lazily created
 * executor. The loaders choose an ImageSpec from the grid column width, ask ThumbnailCache for a
 * bitmap, and fall back to a second spec when the first gives nothing.
 */
package com.qq.qcloud.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.exifinterface.media.ExifInterface;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.VideoItem;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.utils.bitmap.BitmapUtils;

import app.image4.ImageRequest;
import app.image4.ImageUtils;
import app.image4.ThumbnailCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.collect.CursorUtils;
import threadpool.ThreadPools;

public class ThumbnailUtils {
    private static final String TAG = "ThumbnailUtils";
    /**
     * ORIGINAL marks "not computed yet"; getTargetSpec never yields ORIGINAL, so it is worked out
     * once.
     */
    public static ImageSpec cachedImageSpec = ImageSpec.ORIGINAL;
    /**
     * -1 marks "not computed"; only positive widths are cached.
     */
    public static int cachedColumnWidth = -1;
    /**
     * Created on first use by getExecutor; volatile so other threads see the stored instance.
     */
    public static volatile ThreadPoolExecutor executor = null;

    /**
     * Runs on the calling thread; ThumbnailSaveTask calls this from the executor.
     */
    public static boolean cacheThumbnail(long userId, String cloudKey, String path) {
        return cacheThumbnailSync(userId, cloudKey, path);
    }

    public static void clearCacheAsync() {
        ThreadPoolExecutor pool = getExecutor();
        ClearThumbnailCacheTask task = new ClearThumbnailCacheTask();
        pool.submit(task);
    }

    /**
     * -1 turns off either limit. For 4000x3000 with a 1,000,000 pixel cap and no side limit:
     * initialSize = ceil(sqrt(12)) = 4, targetSize stays 128, and the side-limit branch returns 4.
     * With both limits -1 the result is 1.
     */
    public static int computeInSampleSize(Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = 1;
        double width = options.outWidth;
        double height = options.outHeight;
        if (maxNumOfPixels == -1) {
            initialSize = 1;
        } else {
            initialSize = (int) Math.ceil(Math.sqrt((width * height) / maxNumOfPixels));
        }
        int targetSize = 128;
        if (minSideLength == -1) {
            targetSize = 128;
        } else {
            double sw = Math.floor(width / minSideLength);
            double sh = Math.floor(height / minSideLength);
            targetSize = (int) Math.min(sw, sh);
        }
        int roundedSize = 1;
        if (targetSize < initialSize) {
            roundedSize = initialSize;
        } else if (maxNumOfPixels == -1 && minSideLength == -1) {
            roundedSize = 1;
        } else if (minSideLength == -1) {
            roundedSize = initialSize;
        } else {
            roundedSize = targetSize;
        }
        return roundedSize;
    }

    /**
     * For values up to 8 the loop finds the smallest power of two not below the input and then
     * halves it: 3 or 4 gives 2, 5 gives 4, and 1 gives 0, which the decoder treats as 1. Above 8
     * it rounds up to a multiple of 8, so 10 gives 16.
     */
    public static int computePowerOfTwoSampleSize(Options options, int minSideLength, int maxNumOfPixels) {
        int inSampleSize = computeInSampleSize(options, minSideLength, maxNumOfPixels);
        int powerOfTwo = 0;
        if (inSampleSize <= 8) {
            for (powerOfTwo = 1; powerOfTwo < inSampleSize; powerOfTwo = powerOfTwo << 1)
                ;
            powerOfTwo = powerOfTwo >> 1;
        } else {
            powerOfTwo = ((inSampleSize + 7) / 8) * 8;
        }

        return powerOfTwo;
    }

    /**
     * The pixel budget tw * th caps the decode. The cross-multiplication picks the tighter side: a
     * 1000x500 bitmap in a 258x150 box has 1000*150 > 500*258, so width becomes 258 and height
     * 500*258/1000 = 129.
     */
    public static Bitmap loadThumbnail(String filePath, int tw, int th) {
        // load bitmap
        Bitmap bitmap = decodeOrientedBitmap(filePath, tw * th);
        if (bitmap == null) {
            LogUtils.logWarn(TAG, "load bitmap failed!");
            return null;
        }
        // get target thumbnail size according to constraints
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int w, h;
        if (bw * th > bh * tw) {
            w = tw;
            h = bh * w / bw;
        } else {
            h = th;
            w = bw * h / bh;
        }
        // load success, check if need scale the thumbnail
        Bitmap thumbnail = ThumbnailUtils.scaleBitmap(bitmap, w, h, true);
        if (thumbnail == null) {
            thumbnail = bitmap;
        }
        // if thumbnail is generate from other bitmap, recycle it
        if (thumbnail != bitmap) {
            bitmap.recycle();
        }

        return thumbnail;
    }

    /**
     * Returns at once; success or failure of the save is not reported back.
     */
    public static void cacheThumbnailAsync(long userId, String cloudKey, String path) {
        ThreadPoolExecutor pool = getExecutor();
        ThumbnailSaveTask task = new ThumbnailSaveTask(path, userId, cloudKey);
        pool.submit(task);
    }

    /**
     * The box is 258x150. Returns false when the decode fails, otherwise the result of the file
     * write.
     */
    public static boolean cacheThumbnailSync(long userId, String cloudKey, String path) {
        Bitmap thumbnail = loadThumbnail(path, 258, 150);
        if (thumbnail == null) {
            return false;
        }

        String thumbPath = buildCacheFileName(userId, cloudKey);

        return saveBitmapToFile(thumbnail, thumbPath);
    }

    /**
     * Tries up to three times. After each OutOfMemoryError it requests garbage collection and
     * sleeps one second, so a failing call blocks for about three seconds before returning null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int tw, int th, boolean filter) {
        int maxTimes = 3;
        // retry a few times when running out of memory
        for (int i = 0; i < maxTimes; i++) {
            try {
                return Bitmap.createScaledBitmap(bitmap, tw, th, filter);
            } catch (OutOfMemoryError e) {
                LogUtils.logWarnError(TAG, e);
                System.gc();
                System.gc();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e2) {
                    LogUtils.logWarnError(TAG, e2);
                }
            }
        }
        return null;
    }

    /**
     * Uses the screen size as the box, so the copy is no larger than the display in either
     * direction.
     */
    public static boolean saveScreenSizedThumbnail(String source, String path) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        int sw = UIHelper2.getScreenWidth(app);
        int sh = UIHelper2.getScreenHeight(app);
        Bitmap thumb = loadThumbnail(source, sw, sh);
        if (thumb == null) {
            return false;
        }
        return saveBitmapToFile(thumb, path);
    }

    /**
     * load bitmap from resource, constraints images within limited max memory
     * used
     *
     * @param res resource
     * @param id  res id
     * @return bitmap, or null if any error
     */
    public static Bitmap loadResourceThumbnail(Resources res, int id) {
        // The pixel budget is the screen area. A bounds-only pass reads the size, and the second
        // pass decodes with that sample size. An OutOfMemoryError is logged and yields null.
        VelneliaApplication app = VelneliaApplication.getInstance();
        int maxMemUsed = UIHelper2.getScreenWidth(app) * UIHelper2.getScreenHeight(app);

        Options bitmapOptions = new Options();
        bitmapOptions.inJustDecodeBounds = true;
        // inJustDecodeBounds set to true, so just get the size
        BitmapUtils.decodeResourceStreamSilently(res, id, bitmapOptions);

        // compute the sample size of the bitmap
        int sampleSize = ThumbnailUtils.computePowerOfTwoSampleSize(bitmapOptions, -1, maxMemUsed);
        // now load the bitmap with computed sample size
        bitmapOptions.inJustDecodeBounds = false;
        bitmapOptions.inTempStorage = new byte[16 * 1024];
        bitmapOptions.inSampleSize = sampleSize;
        Bitmap background = null;
        try {
            background = BitmapUtils.decodeResourceStreamSilently(res, id, bitmapOptions);
        } catch (OutOfMemoryError e) {
            LogUtils.logWarnError(TAG, e);
        }
        return background;
    }

    /**
     * Draws on the passed bitmap itself and returns it, so the bitmap must be mutable. The
     * duration text is height/14 tall, drawn at width/42 across and 13.5/14 down. The icon is
     * scaled by height/336 and centered: at height 672 the scale is 2, so a 48px icon covers 96px.
     * The icon is recycled after drawing.
     */
    public static Bitmap drawPlayIcon(Bitmap bitmap, VideoItem item) {

        if (item == null || bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }

        Canvas canvas = new Canvas(bitmap);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(bitmap.getHeight() * (1 / 14F));
        canvas.drawText(item.getDurationText(), bitmap.getWidth() * (1 / 42F),
                bitmap.getHeight() * (13.5F / 14), textPaint);

        Bitmap pictureIcon = BitmapUtils.decodeResource(VelneliaApplication.getInstance().getResources(),
                R.drawable.ic_share_play);
        if (pictureIcon != null) {
            float scale = (float) bitmap.getHeight() / 336;
            float mCenterX = (float) bitmap.getWidth() / 2;
            float mCenterY = (float) bitmap.getHeight() / 2;
            float dw = (scale * pictureIcon.getWidth()) / 2;
            float dh = (scale * pictureIcon.getHeight()) / 2;
            if (DeviceUtils2.isDebug()) {
                LogUtils.logVerbose(TAG, "scale=>" + scale + " h:" + bitmap.getHeight() + " w:" + bitmap.getWidth()
                        + " ph:" + pictureIcon.getHeight() + " pw:" + pictureIcon.getWidth());
            }

            int left = (int) (mCenterX - dw);
            int top = (int) (mCenterY - dh);
            int right = (int) (mCenterX + dw);
            int bottom = (int) (mCenterY + dh);

            canvas.drawBitmap(pictureIcon, new Rect(0, 0, pictureIcon.getWidth(), pictureIcon.getHeight()),
                    new Rect(left, top, right, bottom), null);
        }
        BitmapUtils.safeRecycle(pictureIcon);
        return bitmap;
    }

    /**
     * PNG keeps transparency; opaque bitmaps go to JPEG.
     */
    public static Bitmap.CompressFormat getCompressFormat(Bitmap bm) {
        if (bm.hasAlpha()) {
            return Bitmap.CompressFormat.PNG;
        } else {
            return Bitmap.CompressFormat.JPEG;
        }
    }

    /**
     * Created on first call, then the same instance is returned.
     */
    public static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = ThreadPools.newExecutor(1, 15, TimeUnit.MILLISECONDS, "ThumbnailUtils");
        }
        return executor;
    }

    /**
     * Width of one of three grid columns. The container padding is counted four times. For a
     * 1080px screen with group 60, column 12 and padding 6: (1080 - 60 - 12 - 24) / 3 = 328.
     */
    public static int getColumnWidth() {
        if (cachedColumnWidth > 0) {
            return cachedColumnWidth;
        }

        int screenWidth = UIHelper2.getScreenWidth(VelneliaApplication.getInstance());
        Resources resources = VelneliaApplication.getInstance().getResources();
        int groupPadding = resources.getDimensionPixelSize(R.dimen.lib_img_list_group_width);
        int columnPadding = resources.getDimensionPixelSize(R.dimen.photo_thumbnail_column_padding);
        int containerPadding = VelneliaApplication.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.photo_thumbnail_padding) * 2 * 2;

        cachedColumnWidth = (screenWidth - groupPadding - columnPadding - containerPadding) / 3;

        return cachedColumnWidth;
    }

    /**
     * Picks the spec whose size is nearest the column width. Ties keep the smaller size because
     * the comparison is strict. Any match of 320 or above is capped to MIDDLE. Width 328 is
     * nearest 320 (LARGE) and ends as MIDDLE. Width 90 is nearer 64 than 128 and gives SMALL.
     */
    public static ImageSpec getTargetSpec() {
        if (cachedImageSpec != ImageSpec.ORIGINAL) {
            return cachedImageSpec;
        }

        final int width = getColumnWidth();
        int diff = 1024;
        int target = 0;

        final int[] sizes = new int[]{16, 32, 64, 128, 320, 640, 1024};
        final ImageSpec[] imageSpecs = new ImageSpec[]{ImageSpec.MICRO, ImageSpec.MINI, ImageSpec.SMALL,
                ImageSpec.MIDDLE, ImageSpec.LARGE, ImageSpec.XLARGE, ImageSpec.XXLARGE,};

        ImageSpec targetSpec = ImageSpec.MICRO;

        for (int i = 0; i < 7; i++) {
            int difference = Math.abs(sizes[i] - width);
            if (difference < diff) {
                diff = difference;
                target = sizes[i];
                targetSpec = imageSpecs[i];
            }
        }

        if (target >= 320) {
            targetSpec = ImageSpec.MIDDLE;
        }

        cachedImageSpec = targetSpec;
        return targetSpec;
    }

    /**
     * A null key hashes to 0. User 42 with a key hashing to -123 gives the thumbnail folder plus
     * "42_-123.jpg".
     */
    public static String buildCacheFileName(long userId, String cloudKey) {
        int pathCode = 0;
        if (cloudKey != null) {
            pathCode = cloudKey.hashCode();
        }
        VelneliaApplication app = VelneliaApplication.getInstance();
        return StorageUtils.getThumbnailDir(app.getAccountId()) + userId + "_" + pathCode + ".jpg";
    }

    /** The cached thumbnail of the user's file with this id; the cache keeps one a file, whatever the spec. */
    public static String getThumbnailPath(long userId, String fileId, ImageSpec spec) {
        return buildCacheFileName(userId, fileId);
    }

    /** The cached thumbnail of the picture, under the current user's thumbnail folder. */
    public static String getThumbnailPath(com.qq.qcloud.model.ImageFile file) {
        return buildCacheFileName(VelneliaApplication.getInstance().getUin(), file.fileId);
    }

    /** The device's copy of the item to share as a picture, or null when there is none. */
    public static String getScreenImagePath(com.qq.qcloud.model.CloudFileItem item) {
        java.io.File file = com.qq.qcloud.helper.FileIdJoiner.of(item).getLocalFile();
        return file == null ? null : file.getPath();
    }

    /** Where the thumbnail of the file with this meta id (an upload task's id) is kept. */
    public static String getThumbnailPath(long id) {
        return StorageUtils.getThumbnailDir(VelneliaApplication.getInstance().getAccountId()) + id + ".jpg";
    }

    /**
     * Type 6 items ask only for MIDDLE. Other items try the grid's target spec first, then SMALL.
     */
    public static Bitmap loadItemThumbnail(CommonItem item) {
        if (item.type == 6) {
            ImageRequest request = ImageRequest.fromItem(item, ImageSpec.MIDDLE);
            return ImageUtils.getBitmapFrom(ThumbnailCache.resolveDrawable(request));
        }

        ImageSpec spec = getTargetSpec();
        ImageRequest request = ImageRequest.fromItem(item, spec);
        Bitmap bitmap = ImageUtils.getBitmapFrom(ThumbnailCache.resolveDrawable(request));
        if (bitmap != null) {
            return bitmap;
        }

        request = ImageRequest.fromItem(item, ImageSpec.SMALL);
        return ImageUtils.getBitmapFrom(ThumbnailCache.resolveDrawable(request));
    }

    /**
     * A single lookup by URI with no fallback.
     */
    public static Bitmap loadPathThumbnail(String uri) {
        ImageRequest request = ImageRequest.fromUri(uri);
        return ImageUtils.getBitmapFrom(ThumbnailCache.resolveDrawable(request));
    }

    /**
     * Type 6 items ask only for XLARGE. Others fall back to MIDDLE when XLARGE yields nothing.
     */
    public static Bitmap loadLargeItemThumbnail(CommonItem item) {
        if (item.type == 6) {
            ImageRequest request = ImageRequest.fromItem(item, ImageSpec.XLARGE);
            return ImageUtils.getBitmapFrom(ThumbnailCache.resolveDrawable(request));
        }

        ImageRequest request = ImageRequest.fromItem(item, ImageSpec.XLARGE);
        Bitmap bitmap = ImageUtils.getBitmapFrom(ThumbnailCache.resolveDrawable(request));
        if (bitmap != null) {
            return bitmap;
        }

        request = ImageRequest.fromItem(item, ImageSpec.MIDDLE);
        return ImageUtils.getBitmapFrom(ThumbnailCache.resolveDrawable(request));
    }

    public static Bitmap loadThumbnailByKey(String key) {
        ImageRequest request = ImageRequest.fromUrl(key);
        return ImageUtils.getBitmapFrom(ThumbnailCache.resolveDrawable(request));
    }

    /**
     * Deletes the contents of the thumbnail root folder for every account, run on the shared
     * executor by clearCacheAsync.
     */
    public static class ClearThumbnailCacheTask implements Runnable {

        @Override
        public void run() {
            String cachePath = StorageUtils.getThumbnailRootDir();
            File folder = new File(cachePath);
            CursorUtils.deleteFiles(folder, true);
        }
    }

    /**
     * Holds the arguments of cacheThumbnailAsync for the executor thread. The boolean result of
     * the save is discarded.
     */
    public static class ThumbnailSaveTask implements Runnable {
        public final String mSource;
        public final long mUserId;
        public final String mCloudKey;

        public ThumbnailSaveTask(String source, long userId, String cloudKey) {
            super();
            mSource = source;
            mUserId = userId;
            mCloudKey = cloudKey;
        }

        @Override
        public void run() {
            ThumbnailUtils.cacheThumbnail(mUserId, mCloudKey, mSource);
        }
    }

    /**
     * Only the three rotation orientations turn the image. A missing tag, a normal orientation or
     * a flipped one all leave degrees at 0.
     */
    public static Bitmap decodeOrientedBitmap(String path, final int maxPixels) {
        ExifInterface exif = ImageUtils.readExif(path);
        int degrees = 0;
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
            }
        }

        Options bitmapOptions = new Options();
        bitmapOptions.inJustDecodeBounds = true;
        // inJustDecodeBounds set to true, so just get the size
        BitmapUtils.decodeStreamSilently(path, bitmapOptions);

        // compute the sample size of the bitmap
        int sampleSize = ThumbnailUtils.computePowerOfTwoSampleSize(bitmapOptions, -1, maxPixels);

        // now load the bitmap with computed sample size
        bitmapOptions.inJustDecodeBounds = false;
        bitmapOptions.inTempStorage = new byte[16 * 1024];
        bitmapOptions.inSampleSize = sampleSize;

        Bitmap bitmap = null;
        int maxTimes = 3;
        for (int i = 0; i < maxTimes; i++) {
            try {
                bitmap = BitmapUtils.decodeStreamSilently(path, bitmapOptions);
            } catch (OutOfMemoryError e) {
                LogUtils.logWarnError(TAG, e);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    LogUtils.logWarnError(TAG, e1);
                }
                // An OutOfMemoryError retries the decode after a one-second sleep, three tries in
                // all.
                continue;
            }
            // Any decode that returns without an error ends the loop, even one that returns null.
            break;
        }
        // decode failed or no rotation needed, return
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }

        // if need rotate, rotate the image
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // If all three rotation attempts run out of memory, the upright copy is lost and the
        // unrotated decode is returned.
        for (int i = 0; i < maxTimes; i++) {
            try {
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
                LogUtils.logWarnError(TAG, e);
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e1) {
                    LogUtils.logWarnError(TAG, e1);
                }
            }
        }
        // error, return
        return bitmap;
    }

    /**
     * Writes to path + ".tmp" and renames that file only after compress and flush succeed, so the
     * final name appears only for a complete write. Quality 80 applies to JPEG. Returns false when
     * compression fails, an IOException occurs or the rename fails.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        OutputStream os = null;
        boolean succ = false;
        final File f = new File(path);
        final File tmpf = new File(path + ".tmp");
        try {
            final int quality = 80;
            os = new BufferedOutputStream(new FileOutputStream(tmpf), 8 * 1024);
            if (bitmap.compress(getCompressFormat(bitmap), quality, os)) {
                os.flush();
                succ = tmpf.renameTo(f);
            }
        } catch (IOException e) {
            LogUtils.logWarnError(TAG, e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LogUtils.logWarnError(TAG, e);
                }
            }
        }
        return succ;
    }
}
