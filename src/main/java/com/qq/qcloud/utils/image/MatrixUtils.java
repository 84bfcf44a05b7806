package com.qq.qcloud.utils.image;

import android.graphics.Matrix;

/**
 * Matrices that place a picture of a known size in a view.
 */
public final class MatrixUtils {

    private MatrixUtils() {
    }

    /**
     * Scales a picture of imageWidth x imageHeight to cover a view of viewWidth x viewHeight and
     * centres it, cropping what overflows; null when a size is not positive.
     */
    public static Matrix createScaleMatrix(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
        if (viewWidth <= 0 || viewHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return null;
        }
        float scale = Math.max((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - imageWidth * scale) / 2f, (viewHeight - imageHeight * scale) / 2f);
        return matrix;
    }
}
