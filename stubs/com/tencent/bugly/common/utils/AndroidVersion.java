// Stand-in for the monitor SDK's Android version checks.
package com.tencent.bugly.common.utils;

import android.os.Build;

public class AndroidVersion {
    public static boolean isOverJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isOverO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
