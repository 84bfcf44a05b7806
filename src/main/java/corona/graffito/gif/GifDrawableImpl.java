/*
 * Plays an animated GIF through a native handle. The constructor sizes one frame bitmap from the
 * handle and renders the first frame into it. start posts this drawable as a runnable, and each
 * run renders the next frame into that same bitmap, redraws, and reposts itself after the frame's
 * delay. draw only copies the bitmap into the bounds, so rendering and drawing share the one
 * bitmap. recycle frees both the bitmap and the handle.
 */
package corona.graffito.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import corona.graffito.visual.Recyclable;

/**
 * Plays a GIF: frames are rendered by the handle into one bitmap, each when the one before has
 * been shown for its delay.
 */
public class GifDrawableImpl extends Drawable implements Animatable, Recyclable, Runnable {

    private final GifInfoHandle handle;
    private final Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final int width;
    private final int height;
    private volatile boolean running;
    private volatile boolean recycled;

    /**
     * Takes the handle, which is recycled with this drawable.
     *
     * @param handle Opened GIF
     * @param sample Sample size of the frames
     */
    public GifDrawableImpl(GifInfoHandle handle, int sample) {
        this.handle = handle;
        this.width = handle.getWidth();
        this.height = handle.getHeight();
        boolean opaque = handle.isOpaque();
        handle.setOptions(sample, opaque);
        // Sampled size with a floor of 1: a width of 300 at sample 4 gives 75, and a width of 3
        // gives 0, which becomes 1, since a bitmap cannot be zero wide.
        this.frame = Bitmap.createBitmap(Math.max(1, width / sample), Math.max(1, height / sample),
                Bitmap.Config.ARGB_8888);
        this.frame.setHasAlpha(!opaque);
        // Rendered now so draw has a frame to show before the animation is started.
        handle.renderFrame(frame);
    }

    @Override
    public void run() {
        if (recycled) {
            return;
        }
        long delay = handle.renderFrame(frame);
        invalidateSelf();
        if (running && delay >= 0) {
            // The 10 ms floor keeps a zero delay from reposting at once; a negative delay ends the
            // animation and clears running.
            scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(delay, 10));
        } else {
            running = false;
        }
    }

    @Override
    public void start() {
        if (running || recycled) {
            return;
        }
        running = true;
        scheduleSelf(this, SystemClock.uptimeMillis());
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void recycle() {
        // Stopping first removes any pending run, so the handle is not rendered into after it is
        // freed.
        stop();
        recycled = true;
        handle.recycle();
        frame.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!recycled) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public void setDither(boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return frame.hasAlpha() || paint.getAlpha() < 255 ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }

    @Override
    public int getIntrinsicWidth() {
        // The unsampled size, so a sampled frame is stretched back over the full bounds.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
