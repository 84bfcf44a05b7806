// Stand-in for the fusion animator view SDK's bitmap layer: draws its bitmap through its matrix.
package com.tencent.ams.fusion.widget.animatorview.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class BitmapLayer extends AnimatorLayer {
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;

    public Matrix getMatrix() {
        return matrix;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, mPaint);
        }
    }
}
