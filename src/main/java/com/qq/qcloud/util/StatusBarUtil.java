package com.qq.qcloud.util;

import android.content.Context;

/**
 * The same as {@link StatusBarUtils}, under the name some screens import.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }
}
