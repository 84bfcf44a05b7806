/*
 * Holds static bitmap and geometry helpers. Base64 text can be decoded to a bitmap, optionally
 * scaled to an exact size by scaleBitmap. A bitmap can be masked to a circle, and a rounded
 * rectangle drawable can be built. dpToPx converts density-independent units to pixels.
 * isPointInRect uses crossProduct to test whether a point lies within a rectangle's four edges.
 * The decode helpers return null when they fail.
 */
package com.tencent.ams.music.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;
import android.util.Log;

public class ImageUtils {

    /**
     * 将Base64的图片字符串转换为位图
     */
    public static Bitmap decodeBase64Bitmap(String base64Str) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which is caught
            // here, and decodeByteArray returns null for bytes it cannot decode, so callers must
            // handle null either way.
            byte[] decodedBytes = Base64.decode(base64Str, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (Exception e) {
            Log.d("ImageUtils", "error:" + e.getMessage());
        }
        return null;
    }

    public static Bitmap decodeBase64Scaled(String base64Str, int targetWidth, int targetHeight) {
        try {
            byte[] decodedBytes = Base64.decode(base64Str, Base64.DEFAULT);
            Bitmap metaBitmap = BitmapFactory
                            .decodeByteArray(decodedBytes, 0, decodedBytes.length);
            // scaleBitmap returns null for a null bitmap, so a failed decode yields null rather
            // than an exception.
            return scaleBitmap(metaBitmap, targetWidth, targetHeight);
        } catch (Exception e) {
            Log.d("ImageUtils", "error:" + e.getMessage());
        }
        return null;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        if (bitmap == null) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept: a 200x100 bitmap with a
        // 100x100 target gets scales 0.5 and 1.0.
        float scaleWidth = (float) targetWidth / bitmapWidth;
        float scaleHeight = (float) targetHeight / bitmapHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 10dp at density
        // 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据传入的位图参数，返回圆形位图
     *
     * @param bitmap 传入的位图
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            // 创建一个新的位图，大小和传入的位图相同，支持透明通道
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap
                            .Config.ARGB_8888);
            // 创建一个画布，绘制在新的位图上
            Canvas canvas = new Canvas(output);
            // 计算位图的宽度和高度
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // 创建一个画笔对象，用来绘制形状和设置颜色
            final Paint paint = new Paint();
            // 创建一个矩形对象，用来定义原始位图的边界
            final Rect rect = new Rect(0, 0, width, height);
            // 启用抗锯齿功能，使边缘更平滑
            paint.setAntiAlias(true);
            // 清空画布，使其全透明
            canvas.drawARGB(0, 0, 0, 0);
            // 设置画笔的颜色为白色，用来绘制圆形遮罩
            paint.setColor(Color.WHITE);
            // 在画布中心绘制一个圆形，半径为位图宽度和高度的最小值的一半
            canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, paint);
            // 设置画笔的混合模式为SRC_IN，使原始位图只在圆形遮罩内显示
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // 在画布上绘制原始位图，使用相同的矩形对象作为源和目标
            canvas.drawBitmap(bitmap, rect, rect, paint);
            // 返回新的位图，即圆形样式的位图
            return output;
        } catch (Exception e) {
            Log.d("ImageUtils", "error:" + e.getMessage());
        }
        // On failure the input bitmap is returned unchanged, not null, so callers get a square
        // image instead of nothing.
        return bitmap;
    }

    public static GradientDrawable createRoundDrawable(int backgroundColor, int strokeColor, int strokeWidth, float cornerRadius) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(backgroundColor);
            gradientDrawable.setStroke(strokeWidth, strokeColor);
            gradientDrawable.setCornerRadius(cornerRadius);
            return gradientDrawable;
        } catch (Exception e) {

        }
        // Any exception while building the drawable gives null.
        return null;
    }

    public static float crossProduct(PointF A, PointF B, PointF P) {
        // The sign tells which side of the line from A to B the point P lies on, and zero means P
        // is on that line.
        return (B.x - A.x) * (P.y - A.y) - (P.x - A.x) * (B.y - A.y);
    }

    // 判断点是否在矩形内部
    public static boolean isPointInRect(float x, float y, RectF rect) {
        boolean isInside = false;
        // A null rectangle, or one with zero width or height, always counts as not containing the
        // point.
        if (rect != null && rect.width() != 0 && rect.height() != 0) {
            float[] points = {
                    rect.left,
                    rect.top,
                    rect.right,
                    rect.top,
                    rect.right,
                    rect.bottom,
                    rect.left,
                    rect.bottom
            };
            PointF A = new PointF(points[0], points[1]);
            PointF B = new PointF(points[2], points[3]);
            PointF C = new PointF(points[4], points[5]);
            PointF D = new PointF(points[6], points[7]);
            PointF P = new PointF(x, y);
            // A point is inside when it lies on the same side of each pair of opposite edges, and
            // points on an edge count as inside. For rect (0,0)-(10,10), P(5,5) gives 50·50 and
            // 50·50, both non-negative, so inside. P(15,5) gives BC = -50 and DA = 150, a negative
            // product, so outside.
            if (crossProduct(A, B, P) * crossProduct(C, D, P) >= 0
                    && crossProduct(B, C, P) * crossProduct(D, A, P) >= 0) {
                isInside = true;
            }
        }
        return isInside;
    }
}
