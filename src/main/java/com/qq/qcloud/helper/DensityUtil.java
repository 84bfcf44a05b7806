package com.qq.qcloud.helper;

import android.widget.ImageView;

/**
 * Another name for UIHelper2, used by the older detail and registration screens.
 */
public class DensityUtil extends UIHelper2 {

    public static void setImageResource(ImageView view, int resourceId) {
        setImageResourceSafely(view, resourceId);
    }

    public static void setAlpha(ImageView view, int alpha) {
        setImageAlpha(view, alpha);
    }
}
