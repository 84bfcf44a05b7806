/*
 * Static helpers for drawables: copying, detaching and recycling, loading a resource, reading a
 * callback or a color, and scaling a color's alpha.
 */
package corona.graffito.visual;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

public final class Drawables {

    private static volatile Field FLD_Drawable_mCallback;
    private static volatile boolean Avail_Drawable_mCallback = true;

    private static volatile Field FLD_ColorState_mUseColor;
    private static volatile boolean Avail_ColorState_mUseColor = true;

    /**
     * Prefers the drawable's own Copyable copy; otherwise builds one from its constant state and
     * mutates it so it does not share that state with src. Returns null when neither is available.
     */
    public static Drawable clone(Drawable src) {
        if (src == null) {
            return null;
        } else if (src instanceof Copyable) {
            return ((Copyable) src).clone();
        } else {
            Drawable.ConstantState constantState = src.getConstantState();
            if (constantState != null) {
                return constantState.newDrawable().mutate();
            } else {
                return null;
            }
        }
    }

    public static void detachAndRecycle(Drawable source) {
        if (source != null) {
            // The callback is cleared first so a recycled drawable can no longer invalidate or
            // schedule on its old host.
            source.setCallback(null);
            if (source instanceof Recyclable) {
                ((Recyclable) source).recycle();
            }
        }
    }

    public static Drawable fromRes(Context context, int resid) {
        return context.getResources().getDrawable(resid, null);
    }

    public static Drawable.Callback getCallback(Drawable source) {
        return source.getCallback();
    }

    public static int getColor(ColorDrawable source) {
        return source.getColor();
    }

    /**
     * Scales the color's alpha by alpha/255 and keeps RGB. Adding alpha >> 7 maps 0..255 onto
     * 0..256 so the >> 8 divides by 256; e.g. color alpha 255 with alpha 128 gives 255 * 129 >> 8
     * = 128.
     */
    public static int mixAlpha(int color, int alpha) {
        if (alpha != 255) {
            if (alpha == 0) {
                return color & 0x00FFFFFF;
            } else {
                return (color & 0x00FFFFFF) |
                        (((((color >>> 24) * (alpha + (alpha >> 7))) >> 8)) << 24);
            }
        } else {
            return color;
        }
    }

    public static void recycle(Drawable drawable) {
        // Unlike detachAndRecycle, leaves the callback in place.
        if (drawable != null && drawable instanceof Recyclable) {
            Recyclable l = (Recyclable) drawable;
            l.recycle();
        }
    }

    private Drawables() {}

}
