package com.qq.qcloud.helper;

import android.content.Context;

/**
 * Another name for UIHelper2's dp conversion.
 */
public class DisplayUtil extends UIHelper2 {

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
