package utils;

import android.content.res.Resources;

/**
 * Converts the dp values the layer components are given into pixels of the screen.
 */
public class DisplayUtils {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
