package com.qq.qcloud.utils;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints drawables with one colour.
 */
public class DrawableTintUtil {

    private DrawableTintUtil() {
    }

    /**
     * Returns a mutated copy of the drawable tinted with the colour; null stays null.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
