package util;

import android.content.res.Resources;

/**
 * Unit helper of the layer containers: the sizes they are given are in dp.
 */
public class AdListener {

    public static float toPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
