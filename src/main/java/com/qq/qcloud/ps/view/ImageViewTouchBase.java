/*
 * Image view that draws its bitmap through a matrix built from two parts. baseMatrix fits and
 * centers the bitmap in the view, and supportMatrix holds the zoom and pan on top of it.
 * displayMatrix is always rebuilt as base followed by support before it is passed to
 * setImageMatrix. onLayout recomputes the fit and runs a one-shot pending action. When the back
 * key is released while the image is zoomed in, it resets the zoom and recenters the image instead
 * of letting the view handle the key. setImageBitmap records the bitmap in bitmapHolder, which the
 * layout code then reads.
 */
package com.qq.qcloud.ps.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

public class ImageViewTouchBase extends ImageView
{

    // This is the base transformation which is used to show the image
    // initially. The current computation for this shows the image in
    // it's entirety, letterboxing as needed.
    protected Matrix baseMatrix = new Matrix();

    // This is the supplementary transformation applied on top of the
    // base matrix (zooming and panning).
    protected Matrix supportMatrix = new Matrix();

    // This is the final matrix which is computed as the concatentation
    // of the base matrix and the supplementary matrix.
    private final Matrix displayMatrix = new Matrix();
    /**
     * Scratch buffer for Matrix.getValues. Index 0 is the x scale, which is read as the current
     * zoom factor.
     */
    private final float[] matrixValues = new float[9];

    // The current bitmap being displayed.
    final protected BitmapHolder bitmapHolder = new BitmapHolder();

    /**
     * Both sizes stay -1 until the first onLayout stores the real size.
     */
    int viewWidth = -1;
    int viewHeight = -1;

    /**
     * Caps the target scale used when the back key resets the zoom.
     */
    float maxZoom = 3f;

    protected Handler handler = new Handler();
    private BitmapChangeListener listener;
    /**
     * A one-shot action that runs at the next onLayout and is then dropped.
     */
    private Runnable pendingLayoutAction = null;

    public ImageViewTouchBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // MATRIX scale type is required, otherwise the view ignores setImageMatrix.
        this.setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {

        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;

        // Execute pending runnable if there are any.
        Runnable pending = pendingLayoutAction;
        if (pending != null)
        {
            // The field is cleared before the action runs, so an action that queues a new one is
            // not wiped out afterwards.
            pendingLayoutAction = null;
            pending.run();
        }

        if (bitmapHolder.getBitmap() != null)
        {
            // Fit the bitmap into the view (zooming in at most 3x) and center it
            float width = this.getWidth();
            float height = this.getHeight();
            float bitmapWidth = bitmapHolder.getWidth();
            float bitmapHeight = bitmapHolder.getHeight();
            baseMatrix.reset();
            // Takes the smaller of the width and height ratios, each capped at 3. Example: a
            // 1080x1920 view with a 540x960 bitmap gives ratios 2 and 2, so scale is 2. A 100x100
            // bitmap gives 10.8 and 19.2, so the scale is capped at 3.
            float scale = Math.min(Math.min(width / bitmapWidth, 3.0f), Math.min(height / bitmapHeight, 3.0f));
            // The holder's transform is applied first, so the fit scale and the centering offsets
            // act on the already transformed image.
            baseMatrix.postConcat(bitmapHolder.getTransformMatrix());
            baseMatrix.postScale(scale, scale);
            // Centers the scaled bitmap. Example: with a 1080x1920 view and a 100x100 bitmap at
            // scale 3, the offsets are (1080-300)/2=390 and (1920-300)/2=810.
            baseMatrix.postTranslate((width - bitmapWidth * scale) / 2.0f, (height - bitmapHeight * scale) / 2.0f);

            // displayMatrix is rebuilt from the new base, so any existing zoom and pan in
            // supportMatrix survive a relayout.
            displayMatrix.set(baseMatrix);
            displayMatrix.postConcat(supportMatrix);
            this.setImageMatrix(displayMatrix);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // The first back press is consumed and tracked, so that onKeyUp sees isTracking
                // and can handle the release. Repeated presses fall through to the default
                // handling.
                if (event.getRepeatCount() == 0)
                {
                    event.startTracking();
                }
                else
                {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean result = true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                if (event.isTracking() && !event.isCanceled())
                {
                    supportMatrix.getValues(matrixValues);
                    // Only the x scale of supportMatrix is read as the zoom level.
                    float scale = matrixValues[0];
                    if (scale > 1.0f)
                    {
                        // if scale > 1, then zoom-out to natural zoom
                        float centerX = (float) this.getWidth() / 2;
                        float centerY = (float) this.getHeight() / 2;

                        // targetScale is 1 unless maxZoom is below 1.
                        final float targetScale = 1.0f > maxZoom ? maxZoom : 1.0f;
                        supportMatrix.getValues(matrixValues);
                        // Example: a current scale of 2.5 gives deltaScale 0.4. Scaling about the
                        // view center then brings supportMatrix back to a scale of 1.
                        float deltaScale = targetScale / matrixValues[0];

                        supportMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
                        displayMatrix.set(baseMatrix);
                        displayMatrix.postConcat(supportMatrix);
                        this.setImageMatrix(displayMatrix);

                        // center the image
                        float dx = 0, dy = 0;

                        if (bitmapHolder.getBitmap() != null)
                        {
                            displayMatrix.set(baseMatrix);
                            displayMatrix.postConcat(supportMatrix);
                            RectF rect = new RectF(0, 0, bitmapHolder.getBitmap()
                                    .getWidth(), bitmapHolder.getBitmap().getHeight());

                            // Maps the bitmap's bounds through the full matrix to get where it is
                            // now drawn on screen.
                            displayMatrix.mapRect(rect);

                            float height = rect.height();
                            float width = rect.width();

                            int viewHeight = this.getHeight();
                            // A mapped image shorter than the view is centered. Example: height
                            // 800 in a 1000-pixel view with top 150 gives dy = 100 - 150 = -50. A
                            // taller image only has a gap at the top or bottom closed.
                            if (height < viewHeight)
                            {
                                dy = (viewHeight - height) / 2 - rect.top;
                            }
                            else if (rect.top > 0)
                            {
                                dy = -rect.top;
                            }
                            else if (rect.bottom < viewHeight)
                            {
                                dy = this.getHeight() - rect.bottom;
                            }

                            int viewWidth = this.getWidth();
                            // The same rule applies horizontally: center if narrower than the
                            // view, otherwise pull in whichever edge leaves a gap.
                            if (width < viewWidth)
                            {
                                dx = (viewWidth - width) / 2 - rect.left;
                            }
                            else if (rect.left > 0)
                            {
                                dx = -rect.left;
                            }
                            else if (rect.right < viewWidth)
                            {
                                dx = viewWidth - rect.right;
                            }
                            // The centering shift is applied after the scale, so it is in screen
                            // pixels.
                            supportMatrix.postTranslate(dx, dy);

                            displayMatrix.set(baseMatrix);
                            displayMatrix.postConcat(supportMatrix);
                            this.setImageMatrix(displayMatrix);
                        }
                    }
                    else
                    {
                        // just call super.onKeyUp()
                        result = super.onKeyUp(keyCode, event);
                    }
                }
                else
                {
                    result = super.onKeyUp(keyCode, event);
                }
                break;
            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }

        return result;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        super.setImageBitmap(bitmap);
        Drawable d = getDrawable();
        if (d != null)
        {
            // Dither is applied to the drawable that super.setImageBitmap just created.
            d.setDither(true);
        }

        // The previous bitmap is captured before replacement so it can be compared with the new
        // one.
        Bitmap old = bitmapHolder.getBitmap();
        bitmapHolder.setBitmap(bitmap);
        bitmapHolder.refresh();

        if (old != null && old != bitmap && listener != null)
        {
            BitmapChangeListener changeListener = listener;
        }
    }
}
