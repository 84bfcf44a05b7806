package com.qq.qcloud.util;

import android.content.Context;

import com.qq.qcloud.helper.UIHelper2;

/**
 * Height of the system status bar; the current {@link UIHelper2} measures it.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return UIHelper2.getStatusBarHeight(context);
    }
}
