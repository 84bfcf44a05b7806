package com.qq.qcloud.utils;

import android.content.Context;

import com.qq.qcloud.helper.UIHelper2;

/**
 * Another name for UIHelper2's dp conversion.
 */
public class DensityUtils extends UIHelper2 {

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
