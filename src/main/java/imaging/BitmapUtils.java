/*
 * Decides whether an image is small enough to accept by checking a Bitmap's width and height
 * against a fixed edge limit. A Drawable can answer for itself through SizeBounded, or be checked
 * through the Bitmap it wraps.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap工具类
 */
public final class BitmapUtils {

    /**
     * 可接受的bitmap像素边长上限（不含）
     */
    private static final int LIMIT_LENGTH = 2048;

    /**
     * 检测bitmap大小是否在可接受范围内
     * @param bitmap 目标图片
     * @return true表示在可接受范围内
     */
    public static boolean isWithinSizeLimit(Bitmap bitmap) {
        // Both edges must be strictly below 2048, so a 2048 by 100 bitmap is rejected while a 2047
        // by 2047 one passes.
        return bitmap.getWidth() < LIMIT_LENGTH && bitmap.getHeight() < LIMIT_LENGTH;
    }

    /**
     * 检测Drawable大小是否在可接受的范围内，与 isWithinSizeLimit(bitmap)的不同在于对已知drawable对象加快检测。
     * @param drawable 目标图片
     * @return true 可接受范围
     */
    public static boolean isDrawableWithinLimit(Drawable drawable) {
        if (drawable instanceof SizeBounded) {
            return ((SizeBounded) drawable).isWithinBounds();
        } else if (drawable instanceof BitmapDrawable) {
            return isWithinSizeLimit(((BitmapDrawable) drawable).getBitmap());
        }
        // Any other Drawable type, including null, is accepted without inspection.
        return true;
    }

}
