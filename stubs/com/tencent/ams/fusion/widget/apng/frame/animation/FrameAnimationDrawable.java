// Stand-in for the fusion widget library's frame animation drawable: with no frame decoder here it draws the file's default picture and keeps the loop limit it is given.
package com.tencent.ams.fusion.widget.apng.frame.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.tencent.ams.fusion.widget.apng.frame.animation.loader.FileLoader;

public abstract class FrameAnimationDrawable<D> extends Drawable {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Bitmap bitmap;
    private int loopLimit;

    protected FrameAnimationDrawable(FileLoader loader) {
        bitmap = loader == null ? null : BitmapFactory.decodeFile(loader.getPath());
    }

    /** How many times the animation repeats; -1 is as the file says. */
    public void setLoopLimit(int loopLimit) {
        this.loopLimit = loopLimit;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }
}
