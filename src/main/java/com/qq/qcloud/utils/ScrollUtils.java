package com.qq.qcloud.utils;

import android.widget.AbsListView;

/**
 * Another name for DeviceUtils' list scroll check.
 */
public class ScrollUtils extends DeviceUtils {

    public static boolean isAtEdge(AbsListView view, int distance) {
        return isScrolledPast(view, distance);
    }
}
