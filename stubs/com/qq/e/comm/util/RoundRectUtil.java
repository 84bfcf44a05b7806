// Stand-in for the ad SDK's drawable helper: a filled rounded rectangle.
package com.qq.e.comm.util;

import android.graphics.drawable.GradientDrawable;

public class RoundRectUtil {
    /** A rectangle with corners of radius px, filled with color at alpha (0..255). */
    public static GradientDrawable createRoundRectDrawable(int radius, int color, int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        drawable.setAlpha(alpha);
        return drawable;
    }
}
