/*
 * Posted by ImageResultTask. Works out the vertical span the result image covers in the crop
 * layout's image container and reports it to the flow's onScanResult, together with the saved file
 * path and the crop settings.
 */
package app.ocr.scan;

import android.graphics.PointF;

import java.io.File;

public class CropBoundsTask implements Runnable {
    public final ImageResultTask t;
    public final float w;
    public final float h;

    public CropBoundsTask(ImageResultTask t, float w, float h) {
        this.t = t;
        this.w = w;
        this.h = h;
    }

    @Override
    public void run() {
        if (!CropPresenter.isActive(t.presenter)) {
            return;
        }
        // Stays null when the bitmap size or the container size is not positive.
        PointF offsets = null;
        if (w > 0 && h > 0) {
            int[] bounds = new int[6];
            CropPresenter.getCropLayout(t.presenter).getImageContainerBounds(bounds);
            float srcW = bounds[0];
            float srcH = bounds[1];
            if (srcW > 0 && srcH > 0) {
                // vertical span the image covers inside its container
                float scale = w / srcW;
                // A relatively taller image fills the full height; otherwise its scaled height is
                // centred. Both cases are shifted by bounds[3]. Example: a 1000 by 500 bitmap in a
                // 500 by 800 container at top 100 gives scale 2, scaledH 250 and a span of 375 to
                // 625.
                if (h / srcH > scale) {
                    offsets = new PointF(bounds[3], srcH + bounds[3]);
                } else {
                    float scaledH = h / scale;
                    offsets = new PointF((srcH - scaledH) / 2 + bounds[3], (srcH + scaledH) / 2 + bounds[3]);
                }
            }
        }

        // The path is passed only if that file exists.
        File savedImageFile = t.savedPath == null ? null : new File(t.savedPath);
        CropPresenter.getCallback(t.presenter).onScanResult(savedImageFile != null &&
                savedImageFile.exists() ? savedImageFile.getAbsolutePath() : null, offsets, t.root,
                t.r, t.finalHorizontally, t.finalVertically, t.isCrop);
    }
}
