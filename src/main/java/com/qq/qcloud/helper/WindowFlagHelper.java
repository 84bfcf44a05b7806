package com.qq.qcloud.helper;

import android.app.Activity;

/**
 * Tells whether a screen's window flags may still be changed: not once it is finishing.
 */
public class WindowFlagHelper {

    public static boolean canUpdateFlags(Activity activity) {
        return activity != null && !activity.isFinishing() && activity.getWindow() != null;
    }
}
