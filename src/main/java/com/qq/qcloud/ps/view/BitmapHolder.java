package com.qq.qcloud.ps.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * The bitmap an ImageViewTouchBase shows, with its size as last refreshed and the transform that
 * places it at the origin.
 */
public class BitmapHolder {
    private Bitmap bitmap;
    private int width;
    private int height;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Takes the size of the current bitmap; zero when there is none. */
    public void refresh() {
        width = bitmap == null ? 0 : bitmap.getWidth();
        height = bitmap == null ? 0 : bitmap.getHeight();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Matrix getTransformMatrix() {
        return new Matrix();
    }
}
