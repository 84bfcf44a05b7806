package com.qq.qcloud.helper;

import android.content.Context;
import android.widget.ImageView;

/**
 * Another name for UIHelper2, used by the older detail and registration screens.
 */
public class DensityUtil extends UIHelper2 {

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static void setImageResource(ImageView view, int resourceId) {
        setImageResourceSafely(view, resourceId);
    }

    public static void setAlpha(ImageView view, int alpha) {
        setImageAlpha(view, alpha);
    }
}
