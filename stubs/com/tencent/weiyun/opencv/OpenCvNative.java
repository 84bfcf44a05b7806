// Stand-in for the native document-scan library: no page detector, so the quad is the whole image; perspective correction and filters are done with android.graphics.
package com.tencent.weiyun.opencv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

public class OpenCvNative {
    private static final OpenCvNative INSTANCE = new OpenCvNative();

    private static final int ENHANCE_GRAY = 0x02;
    private static final int ENHANCE_DOCCOLOR = 0x03;

    public static OpenCvNative getInstance() {
        return INSTANCE;
    }

    /** Nothing to load: the plain processing below needs no model. */
    public boolean init(String modelPath) {
        return true;
    }

    /**
     * The page's corners as x,y pairs (top-left, top-right, bottom-right, bottom-left). Without a
     * detector the page is taken to be the whole image.
     */
    public float[] detectQuad(Bitmap bitmap) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        return new float[] {0, 0, w, 0, w, h, 0, h};
    }

    /**
     * Maps the quad (x,y pairs: top-left, top-right, bottom-right, bottom-left) onto an upright
     * rectangle as wide and high as the quad's longer opposite sides.
     */
    public Bitmap rectCorrect(Bitmap bitmap, float[] quad) {
        int width = Math.round(Math.max(dist(quad, 0, 1), dist(quad, 3, 2)));
        int height = Math.round(Math.max(dist(quad, 0, 3), dist(quad, 1, 2)));
        if (width <= 0 || height <= 0) {
            return null;
        }
        float[] dst = {0, 0, width, 0, width, height, 0, height};
        Matrix matrix = new Matrix();
        if (!matrix.setPolyToPoly(quad, 0, dst, 0, 4)) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return out;
    }

    private static float dist(float[] q, int a, int b) {
        float dx = q[2 * a] - q[2 * b];
        float dy = q[2 * a + 1] - q[2 * b + 1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * A new bitmap with the filter applied: gray scale, or raised contrast for documents; other
     * types give an unchanged copy.
     */
    public Bitmap enhanced(Bitmap bitmap, int type) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        ColorMatrix cm = null;
        if (type == ENHANCE_GRAY) {
            cm = new ColorMatrix();
            cm.setSaturation(0f);
        } else if (type == ENHANCE_DOCCOLOR) {
            float c = 1.4f;
            float t = (1f - c) * 128f + 20f;
            cm = new ColorMatrix(new float[] {
                    c, 0, 0, 0, t,
                    0, c, 0, 0, t,
                    0, 0, c, 0, t,
                    0, 0, 0, 1, 0});
        }
        if (cm != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
