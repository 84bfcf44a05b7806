/*
 * Runs on the UI thread after the crop worker finishes. Hands the processed bitmap to the crop
 * layout's callback, then posts a CropBoundsTask with the image size after a 100 ms delay.
 */
package app.ocr.scan;

import android.graphics.Bitmap;

import com.qq.qcloud.ai.ocr.ui.CropLayout;

import app.thread.ThreadUtil2;

import java.lang.ref.WeakReference;

public class ImageResultTask implements Runnable {
    public final CropPresenter presenter;
    /**
     * The original bitmap, taken second by the constructor; bitmap is the processed result and may
     * be null.
     */
    public final Bitmap bitmap2;
    public final Bitmap bitmap;
    public final WeakReference cropCallbackRef;
    public final String savedPath;
    public final float[] root;
    public final int r;
    public final boolean finalHorizontally;
    public final boolean finalVertically;
    public final boolean isCrop;

    public ImageResultTask(CropPresenter handler, Bitmap bitmap, Bitmap bitmap2, WeakReference cropLayoutCallbackWeakReference, String path, float[] newCropPoints, int degreesRotated, boolean flippedHorizontally, boolean flippedVertically, boolean isCrop) {
        this.presenter = handler;
        this.bitmap = bitmap;
        this.bitmap2 = bitmap2;
        this.cropCallbackRef = cropLayoutCallbackWeakReference;
        this.savedPath = path;
        this.root = newCropPoints;
        this.r = degreesRotated;
        this.finalHorizontally = flippedHorizontally;
        this.finalVertically = flippedVertically;
        this.isCrop = isCrop;
    }

    @Override
    public void run() {
        // If the screen was hidden in the meantime, only the processed bitmap is recycled.
        if (!presenter.active) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            return;
        }
        // The size passed on is the result's, or the original's when there is no result, or 0 by 0
        // when there is neither.
        Bitmap target = bitmap == null ? bitmap2 : bitmap;

        float w = target == null ? 0 : target.getWidth();
        float h = target == null ? 0 : target.getHeight();

        CropLayout.LayoutCallback l = (CropLayout.LayoutCallback) cropCallbackRef.get();
        // A refused bitmap is recycled; with no callback left, it is kept as is.
        if (l != null && bitmap != null && !l.onCroppedBitmap(bitmap)) {
            bitmap.recycle();
        }

        CropBoundsTask slotTask = new CropBoundsTask(this, w, h);
        ThreadUtil2.runOnUiThreadDelayed(slotTask, 100L);
    }
}
