/*
 * Compresses one image file from a request's input path into its output path and reports the
 * outcome in a CompressResponse. fillResponse drives the work: it checks the paths, removes any
 * stale output, calls compressImage, then sets the response state, path and size from what is on
 * disk. compressImage reads the image bounds and picks a sample size. It decodes through
 * decodeBitmapSafely, scales down (never up) and can rotate via applyMatrix, then writes through
 * saveBitmap. doCompress only raises the volatile cancelled flag and deletes the output;
 * compressImage checks that flag before and after writing, so a cancel from another thread skips
 * the save or removes its result.
 */
package app.compress2;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import threadpool.ThreadPool;

import com.tencent.velnelia.compressor.CompressRequest;
import com.tencent.velnelia.compressor.CompressResponse;
import com.tencent.velnelia.compressor.CompressTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import app.collect.CursorUtils;
import log.CompressLog;

/**
 * 图片媒体压缩任务
 */
public class ImageCompressTask extends CompressTask {

    /**
     * Taken from the request's output path, not its input path, so doCompress and getProgress both
     * act on the file being produced.
     */
    public final String sourcePath;
    /**
     * Length of that file when the task is built; 0 when the path is empty, and File.length also
     * gives 0 when the file does not exist yet.
     */
    public final long sourceSize;
    /**
     * Volatile so a cancel set on one thread is seen by compressImage running on a worker thread.
     */
    public volatile boolean cancelled = false;

    public ImageCompressTask(CompressRequest request, ProgressListener l) {
        super(request, l);
        sourcePath = request.getArgs().getOutputPath();
        sourceSize = TextUtils.isEmpty(sourcePath) ? 0 : new File(sourcePath).length();
    }

    @Override
    public void doCompress() {
        // The flag is raised before the delete, so a save still in progress is caught by
        // compressImage's second cancelled check and removed there.
        cancelled = true;
        // A null path becomes an empty File path, which does not exist, so nothing is deleted.
        File file = new File(sourcePath == null ? "" : sourcePath);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void fillResponse(ThreadPool.Worker worker, CompressResponse info) {
        CompressResponse.ProcessInfo process = info.getProcessInfo();
        CompressRequest.CompressArgs args = info.getRequest().getArgs();
        final String srcPath = args.getInputPath();
        final String outputPath = args.getOutputPath();

        final File srcFile = new File(srcPath == null ? "" : srcPath);
        // Fails early with state 2 and error code 4 when the source is missing or is a directory,
        // or when no output path was given.
        if (!(srcFile.exists() && srcFile.isFile() && !TextUtils.isEmpty(outputPath))) {
            process.state = 2;
            process.errorCode = 4;
            return;
        }
        final File outFile = new File(outputPath);
        // An old output is deleted up front so the exists check after compression only sees a file
        // written by this run.
        if (outFile.exists()) {
            CursorUtils.deleteFile(outFile, true);
        }
        // 开始压缩
        CompressLog.info("start compress.. output=" + outputPath);
        boolean compressed = compressImage(args);
        CompressLog.info("stop compress.. succeed=" + compressed);
        // A failed compression is not reported as an error: any partial output is removed and the
        // response, with state 1, points back at the untouched source file.
        if (!compressed) {
            if (outFile.exists()) {
                CursorUtils.deleteFile(outFile, true);
            }
            process.state = 1;
            info.getContentInfo().path = srcPath;
            return;
        }
        // 核查压缩结果
        if (!outFile.exists()) {
            process.state = 2;
            process.errorCode = 3;
            process.error = new FileNotFoundException("output file no found.");
            return;
        }
        info.getContentInfo().path = outputPath;
        info.getContentInfo().size = outFile.length();
        CompressLog.info("execCompress: path=" + info.getContentInfo().path + ", size=" + info.getContentInfo().size);
        process.state = 1;
        // Both sizes are set to the output length, so progress reads as complete.
        process.processedSize = process.totalSize = info.getContentInfo().size;
    }

    @Override
    public Pair<Long, Float> getProgress() {
        // Progress is all or nothing: 1.0 once the output file exists, otherwise 0.0, paired with
        // the size captured at construction.
        File file = new File(sourcePath == null ? "" : sourcePath);
        return new Pair<>(sourceSize, file.exists() ? 1.0f : 0.0f);
    }


    /**
     * 将图片按原始类型（或 webp）写入 saveFilePath，返回是否写入成功
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final boolean saveBitmap(Bitmap bitmap, String saveFilePath, String originMimeType, int quality, boolean isSupportWebp) {
        if (TextUtils.isEmpty(saveFilePath)) {
            return false;
        }
        Bitmap.CompressFormat compressFormat;
        // isSupportWebp forces WEBP; otherwise an empty mime type gives JPEG, a mime ending in png
        // gives PNG, one ending in webp gives WEBP, and anything else, e.g. image/jpeg or
        // image/gif, gives JPEG.
        if (isSupportWebp || TextUtils.isEmpty(originMimeType)) {
            compressFormat = isSupportWebp ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        } else if (originMimeType.endsWith("png")) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if (originMimeType.endsWith("webp")) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        } else {
            compressFormat = Bitmap.CompressFormat.JPEG;
        }

        BufferedOutputStream bos = null;
        boolean success = false;
        // Errors from opening or writing are logged and not rethrown; the result is whatever
        // Bitmap.compress returned before the failure, or false if it never ran.
        try {
            bos = new BufferedOutputStream(new FileOutputStream(saveFilePath));
            success = bitmap.compress(compressFormat, quality, bos);
            bos.flush();
        } catch (Throwable e) {
            CompressLog.error("bitmap2File failed", e);
        } finally {
            // Closing in finally releases the file handle even when compress or flush throws.
            CursorUtils.closeQuietly(bos);
        }

        return success;
    }

    public final int readRotationDegrees(String filePath) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // Only the three pure rotations are mapped; flipped or transposed orientations, an
            // undefined tag or an unreadable file all leave 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }

        } catch (Throwable e) {
            CompressLog.error("calRotateDegree failed", e);
        }


        return rotate;
    }

    public final boolean compressImage(CompressRequest.CompressArgs args) {
        String srcPath = args.getInputPath();
        Bitmap bitmap;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass reads only the header into opts, giving width, height and mime type
        // without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);

        final int srcWidth = opts.outWidth;
        final int srcHeight = opts.outHeight;
        // Zero dimensions mean the decoder did not recognise the file, so fillResponse falls back
        // to the source.
        if (srcWidth == 0 || srcHeight == 0) {
            // 辨别文件失败
            return false;
        }

        // The decoder's mime type wins; the request's media type is used only when the header gave
        // none.
        final String mime = TextUtils.isEmpty(opts.outMimeType) ? args.getMediaType() : opts.outMimeType;

        // A requested size of 0 means keep that source dimension.
        final int dstWidth = (args.getWidth() == 0) ? opts.outWidth : args.getWidth();
        final int dstHeight = (args.getHeight() == 0) ? opts.outHeight : args.getHeight();

        // The sample size is the smaller whole ratio so neither side drops below its target, e.g.
        // a 4000x3000 source with a 2000x1000 target gives min(2, 3) = 2; a target larger than the
        // source gives 0, raised to 1.
        int be = Math.min(
                opts.outWidth / dstWidth,
                opts.outHeight / dstHeight);
        if (be < 1) {
            be = 1;
        }

        // A fresh Options object clears inJustDecodeBounds so this pass decodes pixels.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = be;
        bitmap = decodeBitmapSafely(srcPath, opts);

        // A null result, after decodeBitmapSafely has already retried once on out-of-memory, gets
        // one more try at the next larger sample size, which needs less memory.
        if (bitmap == null) {
            opts.inSampleSize += 1;
            bitmap = decodeBitmapSafely(srcPath, opts);
        }

        if (bitmap == null) {
            return false;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Scale factors are capped at 1 so the bitmap is only shrunk; each axis is scaled on its
        // own, so the 2000x1500 decode from the example above becomes 2000x1000 (sw = 1, sh about
        // 0.67) and the aspect ratio can change.
        final float sw = (float) (dstWidth) / w;
        final float sh = (float) (dstHeight) / h;
        final float scalewidth = sw > 1 ? 1 : sw;
        final float scaleheight = sh > 1 ? 1 : sh;
        Matrix matrix = new Matrix();
        matrix.postScale(scalewidth, scaleheight);
        if (args.isAutoRotate()) {
            int angle = readRotationDegrees(srcPath);
            if (angle != 0) {
                // Rotation is added after the scale and pivots on half the target size, computed
                // in integers.
                matrix.postRotate(angle, dstWidth / 2, dstHeight / 2);
            }
        }

        Bitmap bitmap2 = applyMatrix(bitmap, w, h, matrix);
        // applyMatrix can hand back the same object it was given, so the decoded bitmap is
        // recycled only when a new one was produced.
        if (bitmap != bitmap2) {
            bitmap.recycle();
        }

        // Checked before writing so nothing is saved once doCompress has run.
        if (cancelled) {
            bitmap2.recycle();
            return false;
        }

        boolean success = false;
        success = saveBitmap(bitmap2, args.getOutputPath(), mime, args.getQuality(), args.isWebp());

        // Checked again after writing because a cancel during saveBitmap can land after doCompress
        // already tried its delete; the output is removed and the result forced to false.
        if (cancelled) {
            File file = new File(args.getOutputPath());
            if (file.exists()) {
                file.delete();
            }
            success = false;
        }

        bitmap2.recycle();
        return success;
    }

    // 解码图片，内存不足时回收内存后重试一次
    public final Bitmap decodeBitmapSafely(final String srcPath, final BitmapFactory.Options opts) {
        // On out-of-memory it requests two collections and waits one second before its single
        // retry; a second failure does the same and returns null, so one call can block about two
        // seconds. A null from decodeFile itself is returned as is.
        Bitmap result = null;
        try {
            result = BitmapFactory.decodeFile(srcPath, opts);
        } catch (OutOfMemoryError oom) {
            System.gc();
            System.gc();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                CompressLog.error("decodeFile failed", e);
            }
            try {
                result = BitmapFactory.decodeFile(srcPath, opts);
            } catch (OutOfMemoryError oom1) {
                System.gc();
                System.gc();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    CompressLog.error("decodeFile failed", e);
                }
                result = null;
            }
        }
        return result;
    }

    // 缩放和旋转
    public final Bitmap applyMatrix(final Bitmap bitmap, final int width, final int height, final Matrix matrix) {
        Bitmap bitmap2 = null;
        try {
            // Filtering smooths the scaled result; on any failure it requests collections and
            // retries once.
            bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Throwable error) {
            System.gc();
            System.gc();
            try {
                bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            } catch (Throwable e) {
                System.gc();
                System.gc();
                bitmap2 = null;
            }
        }
        // When both attempts fail the untouched input is returned, so callers still get a usable
        // bitmap, just unscaled and unrotated.
        return bitmap2 == null ? bitmap : bitmap2;
    }
}
