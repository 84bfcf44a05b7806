package com.qq.qcloud.helper;

import android.content.Context;

/**
 * Another name for UIHelper2's dp conversion.
 */
public class DensityUtils extends UIHelper2 {

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
