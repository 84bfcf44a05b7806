/*
 * Picks an OutlineDrawer for a Drawable and supplies the built-in drawers. Each drawer's
 * beginOutlineOf returns a Paint that fills a shape with the drawable's content mapped into
 * outBounds, using either a shader over a bitmap or a plain color. endOutlineOf takes the shader
 * back off the returned paint. cleanOutlineOf drops a cached shader so the next begin builds a new
 * one. A drawable matched neither by a built-in type nor by a registered factory gets a
 * BufferedDrawer, which renders it into an offscreen bitmap.
 */
package corona.graffito.visual;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import corona.graffito.Graffito;
import corona.graffito.bitmap.BitmapEngine;
import corona.graffito.bitmap.BitmapException;
import corona.graffito.memory.Shared;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Helper class for {@link OutlineDrawer} and {@link OutlineDrawerFactory}.
 *
 * @see OutlineDrawer
 * @see OutlineDrawerFactory
 */
public final class OutlineDrawers {
    /**
     * Copy-on-write, so register and unregister may run while of() iterates over a snapshot in
     * registration order. The same factory may be present more than once.
     */
    private static final List<OutlineDrawerFactory> EXTERNAL_FACTORIES = new CopyOnWriteArrayList<OutlineDrawerFactory>();

    /**
     * Create a {@link OutlineDrawer} based on the given {@link Drawable}, if
     * you give {@code null} it simply returns {@code null}.
     *
     * @param drawable The drawable to read {@link OutlineDrawer}.
     * @return {@link OutlineDrawer} or {@code null}.
     */
    public static OutlineDrawer of(Drawable drawable) {
        if (null == drawable) {
            return null;
        } else if (drawable instanceof Outlineable) {
            return new NaturalDrawer();
        } else if (drawable instanceof BitmapDrawable) {
            return new BitmapDrawableDrawer();
        } else if (drawable instanceof ColorDrawable) {
            return new ColorDrawableDrawer();
        } else {
            // Factories are asked only after the built-in types. A factory that accepts but
            // returns null lets the next one try, and if none yields a drawer, control falls
            // through to the buffered fallback.
            for (OutlineDrawerFactory factory : EXTERNAL_FACTORIES) {
                if (!factory.accept(drawable)) {
                    continue;
                }
                final OutlineDrawer drawer = factory.createDrawer(drawable);
                if (null != drawer) {
                    return drawer;
                }
            }
        }

        // A sample of 1 renders the fallback buffer at the full resolution of the bounds.
        return new BufferedDrawer(1f);
    }

    /**
     * Register {@link OutlineDrawerFactory}, the registered factories are
     * asked by {@link #of(Drawable)} for drawables that the built-in drawers
     * don't handle.
     *
     * @param factory The factory to create {@link OutlineDrawer}.
     * @see #unregister(OutlineDrawerFactory)
     * @see OutlineDrawerFactory
     */
    public static void register(OutlineDrawerFactory factory) {
        EXTERNAL_FACTORIES.add(Preconditions.checkNotNull(factory));
    }

    /**
     * Un-register a {@link OutlineDrawerFactory} that had been registered with
     * {@link #register(OutlineDrawerFactory)}.
     *
     * @param factory The factory to be removed.
     * @see #register(OutlineDrawerFactory)
     * @see OutlineDrawerFactory
     */
    public static void unregister(OutlineDrawerFactory factory) {
        // Removes one occurrence; a factory that was never registered is ignored.
        EXTERNAL_FACTORIES.remove(factory);
    }

    /**
     * Draws a BitmapDrawable's bitmap directly through a shader. The cached shader keeps using the
     * first bitmap until cleanOutlineOf clears it.
     */
    public static class BitmapDrawableDrawer implements OutlineDrawer {
        final Paint paint;
        BitmapShader shader;

        public BitmapDrawableDrawer() {
            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public Paint beginOutlineOf(Drawable drawable, Matrix matrix, RectF outBounds) {
            // mutate() detaches the drawable's state before its paint settings are copied into
            // this drawer's paint.
            final BitmapDrawable other = (BitmapDrawable) drawable.mutate();
            paint.set(other.getPaint());
            // Modifies the caller's matrix in place. Example: intrinsic size 100x50 and bounds at
            // (10,20) sized 200x100 give a scale of 2,2, so bitmap pixel (100,50) lands at
            // (210,120).
            matrix.preTranslate(outBounds.left, outBounds.top);
            matrix.preScale(
                    outBounds.width() / drawable.getIntrinsicWidth(),
                    outBounds.height() / drawable.getIntrinsicHeight());
            if (null == shader) {
                shader = new BitmapShader(other.getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            return paint;
        }

        @Override
        public void cleanOutlineOf(Drawable drawable) {
            shader = null;
        }

        @Override
        public void endOutlineOf(Drawable drawable, Paint outPaint) {
            outPaint.setShader(null);
        }
    }

    /**
     * Renders any drawable into a private ARGB_8888 bitmap, then uses that bitmap as a shader
     * stretched over the bounds.
     */
    public static class BufferedDrawer implements OutlineDrawer {
        final Paint paint;
        final RectF lastBounds;
        final float sample;
        Bitmap buffer;
        Shared<Bitmap> bufferShared;
        BitmapShader shader;
        Canvas canvas;

        public BufferedDrawer(float inSample) {
            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            lastBounds = new RectF();
            // Samples below 1 are raised to 1. A larger sample shrinks the buffer: sample 2 on
            // 300x150 bounds gives a 150x75 buffer.
            sample = Float.compare(inSample, 1.0f) < 0 ? 1.0f : inSample;
        }

        @Override
        public Paint beginOutlineOf(Drawable drawable, Matrix matrix, RectF outBounds) {
            // When the bounds size changes, the canvas is detached and the old buffer released
            // before a new one is made.
            if (null != buffer && (lastBounds.width() != outBounds.width() || lastBounds.height() != outBounds.height())) {
                lastBounds.set(outBounds);
                canvas.setBitmap(null);
                buffer = null;
                shader = null;
                canvas = null;
                Objects.closeSilently(bufferShared);
            }
            if (null == buffer) {
                final BitmapEngine engine = Graffito.get().bitmapEngine();
                try {
                    // Prefers the library's bitmap engine, and falls back to a plain
                    // Bitmap.createBitmap when the engine throws BitmapException.
                    buffer = engine.create((int) (outBounds.width() / sample), (int) (outBounds.height() / sample),
                            Bitmap.Config.ARGB_8888);
                } catch (BitmapException e) {
                    buffer = Bitmap.createBitmap((int) (outBounds.width() / sample), (int) (outBounds.height() / sample),
                            Bitmap.Config.ARGB_8888);
                }
                // The buffer is wrapped with the engine so closing bufferShared on a resize
                // releases it.
                bufferShared = Shared.of(buffer, engine);
                canvas = new Canvas(buffer);
            }
            if (null == shader) {
                shader = new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
            // Cleared on every begin so the previous frame's pixels do not show through
            // transparent areas.
            buffer.eraseColor(Color.TRANSPARENT);
            if (sample != 1.0f) {
                final int restoreCount = canvas.save();
                // The canvas is scaled by 1/sample so the drawable, drawn at its own bounds, fits
                // the smaller buffer.
                canvas.scale(1f / sample, 1f / sample);
                drawable.draw(canvas);
                canvas.restoreToCount(restoreCount);
            } else {
                drawable.draw(canvas);
            }
            matrix.preTranslate(outBounds.left, outBounds.top);
            // Scales the buffer back up. With a 150x75 buffer on 300x150 bounds, the shader scale
            // is 2,2.
            matrix.preScale(
                    outBounds.width() / buffer.getWidth(),
                    outBounds.height() / buffer.getHeight());
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            return paint;
        }

        @Override
        public void cleanOutlineOf(Drawable drawable) {
            shader = null;
        }

        @Override
        public void endOutlineOf(Drawable drawable, Paint outPaint) {
            outPaint.setShader(null);
        }
    }

    public static class ColorDrawableDrawer implements OutlineDrawer {
        final Paint paint;

        public ColorDrawableDrawer() {
            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public Paint beginOutlineOf(Drawable drawable, Matrix matrix, RectF outBounds) {
            // Only the color is set; the matrix and bounds are unused, and with no shader, end and
            // clean have nothing to undo.
            final ColorDrawable other = (ColorDrawable) drawable;
            paint.setColor(Drawables.getColor(other));
            return paint;
        }

        @Override
        public void cleanOutlineOf(Drawable drawable) {
        }

        @Override
        public void endOutlineOf(Drawable drawable, Paint outPaint) {
        }
    }

    /**
     * Delegates begin, end and clean to the drawable's own Outlineable methods.
     */
    public static class NaturalDrawer implements OutlineDrawer {
        @Override
        public Paint beginOutlineOf(Drawable drawable, Matrix matrix, RectF outBounds) {
            return ((Outlineable) drawable).beginOutline(matrix, outBounds);
        }

        @Override
        public void cleanOutlineOf(Drawable drawable) {
            ((Outlineable) drawable).cleanOutline();
        }

        @Override
        public void endOutlineOf(Drawable drawable, Paint outPaint) {
            ((Outlineable) drawable).endOutline(outPaint);
        }
    }
}
