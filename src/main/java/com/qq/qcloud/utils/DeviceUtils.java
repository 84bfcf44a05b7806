package com.qq.qcloud.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.qq.qcloud.VelneliaApplication;

/**
 * Another name for DeviceUtil, with the low-memory check and how far a list is scrolled.
 */
public class DeviceUtils extends DeviceUtil {

    /**
     * The system counts this device as low on memory.
     */
    public static boolean isLowEndDevice() {
        ActivityManager am = (ActivityManager) VelneliaApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public static boolean supportsLargeImage() {
        return isHighEndDevice();
    }

    public static int getTargetSdkVersion() {
        return DeviceUtils2.getTargetSdkVersion();
    }

    /**
     * Whether the list is scrolled further than the distance (in pixels) from its top, the
     * rows above the first visible one counted at its height.
     */
    public static boolean isScrolledPast(AbsListView view, int distance) {
        View first = view.getChildAt(0);
        if (first == null) {
            return false;
        }
        long scrolled = (long) view.getFirstVisiblePosition() * first.getHeight() - first.getTop();
        return scrolled > distance;
    }

    public static boolean isBeyondThreshold(AbsListView view, int threshold) {
        return isScrolledPast(view, threshold);
    }

    public static boolean isOverScreen(AbsListView view, int screenHeight) {
        return isScrolledPast(view, screenHeight);
    }
}
