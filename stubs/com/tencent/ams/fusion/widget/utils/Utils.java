// Stand-in for the fusion widget SDK's display helpers (com.tencent.ams.fusion.widget.utils.Utils).
package com.tencent.ams.fusion.widget.utils;

import android.content.res.Resources;

public class Utils {
    /** Converts dp to pixels with the screen's density. */
    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
