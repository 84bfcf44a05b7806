// Stand-in for the cloud disk SDK's UI helper: the screen's longer side, in pixels.
package com.tencent.weiyun.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class UIHelper {
    private UIHelper() {
    }

    public static int getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }
}
