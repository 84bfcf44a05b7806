/*
 * Encodes a bitmap as JPEG bytes under a byte limit. The bitmap is first drawn onto a white copy,
 * then encoded at falling quality until it fits. If even the lowest quality is too big, the white
 * copy is scaled to a target pixel area and encoded once more at full quality.
 */
package app.share2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.qq.qcloud.utils.LogUtils;

import java.io.ByteArrayOutputStream;

/**
 * 把图片压缩成JPEG bytes
 */
public class BitmapCompressor {

    /**
     * 压缩图片到指定大小
     *
     * @param compressToSize 最终压缩的目标大小
     * @param compressScale  可以进行缩放的面积
     * @param bitmap         原始Bitmap
     * @param recycle        是否回收原始Bitmap
     * @return 最终压缩好的Bitmap bytes
     */
    public static byte[] compressToLimit(Bitmap bitmap, long compressToSize, long compressScale, boolean recycle) {
        // JPEG has no alpha channel, so transparent areas are drawn over white here before
        // encoding.
        Bitmap whiteBitmap = flattenToWhite(bitmap); // 强制把背景色变成白色
        byte[] result = null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Tries quality 100, 98, and so on down to 2, which is at most 50 encodings.
        for (int quality = 100; quality > 0; quality -= 2) {
            whiteBitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
            result = buffer.toByteArray();
            LogUtils.logDebug("WXUtil", "create bitmap bytes for weixin:" + result.length / 1024 + "KB quality:" + quality);
            // When this break is taken, the buffer still holds the accepted bytes.
            if (result.length <= compressToSize) {
                break;
            }
            // Clears the buffer so the next encoding does not append to the last one; after the
            // final pass at quality 2 it is left empty.
            buffer.reset();
        }

        // Reached only when even quality 2 was too large; result then still holds those quality-2
        // bytes.
        if (result != null && result.length > compressToSize) {
            Bitmap scaledBitmap = null;
            try {
                int width = whiteBitmap.getWidth();
                int height = whiteBitmap.getHeight();
                // 按面积缩小图片大小
                if (width > 0 && height > 0) {
                    // Picks a scale so that the new width times height is near compressScale, e.g.
                    // 400x300 with 8192 gives sqrt(8192/120000) ≈ 0.261, so the new size is
                    // ceil(104.5) by ceil(78.4), that is 105x79.
                    double scale = Math.sqrt((double) compressScale / (width * height));
                    int newWidth = (int) Math.ceil(width * scale);
                    int newHeight = (int) Math.ceil(height * scale);
                    scaledBitmap = Bitmap.createScaledBitmap(whiteBitmap, newWidth, newHeight, true);

                    if (scaledBitmap != null) {
                        // The buffer is empty here after the loop's last reset, so these bytes
                        // replace the quality-2 result. This single encoding at quality 100 is
                        // returned without checking its size again.
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, buffer);
                        result = buffer.toByteArray();
                        LogUtils.logDebug("WXUtil", "create bitmap bytes for weixin:" + result.length / 1024 + "KB");
                    }
                }
            } catch (Throwable e) {
                // On any failure the quality-2 bytes from the loop are returned instead.
                LogUtils.logErrorThrowable("WXUtil", "create scaled bitmap error", e);
            } finally {
                if (scaledBitmap != null) {
                    scaledBitmap.recycle();
                }
            }
        }

        if (recycle) {
            // The caller's bitmap is recycled only on request, but the white copy made here is
            // always recycled.
            bitmap.recycle();
        }
        whiteBitmap.recycle();

        try {
            buffer.close();
        } catch (Exception e) {
            LogUtils.logWarnError("WXUtil", e);
        }

        return result;
    }


    /**
     * 简单地压缩到微信接受的大小
     */
    public static byte[] compress(Bitmap bitmap, boolean autoRecycle) {
        // Target area of 8192 pixels, e.g. 128x64, for the fallback scaling.
        final int LimitScale = 8192;
        // 19 * 1024 = 19456 bytes.
        final int MaxBytes = 19 * 1024; // 19kb
        return compressToLimit(bitmap, MaxBytes, LimitScale, autoRecycle);
    }

    /**
     * 把bitmap的背景色变成白色
     *
     * @param bitmap 原始bitmap
     * @return 平铺到白色背景的bitmap
     */
    public static Bitmap flattenToWhite(Bitmap bitmap) {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // Same size as the source, always in ARGB_8888 whatever the source config is.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        return result;
    }


}
