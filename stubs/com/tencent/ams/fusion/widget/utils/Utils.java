// Stand-in for the fusion widget SDK's display helpers (com.tencent.ams.fusion.widget.utils.Utils).
package com.tencent.ams.fusion.widget.utils;

import android.content.res.Resources;
import android.graphics.Paint;

public class Utils {
    /** Converts dp to pixels with the screen's density. */
    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** The distance from the top of a line of text of this size (in px) down to its baseline. */
    public static float getTextPaintBaselineToTop(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return -paint.getFontMetrics().top;
    }

    private static volatile int screenWidth;
    private static volatile int screenHeight;

    /** The size of the screen the widgets lay out against. */
    public static void initScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }
}
