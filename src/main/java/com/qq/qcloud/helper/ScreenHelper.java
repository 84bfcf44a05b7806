/*
 * Calls UIHelper2's screen-size update when the configuration changes, so callers can use either
 * class name.
 */
package com.qq.qcloud.helper;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Another name for UIHelper2's screen sizes.
 */
public class ScreenHelper extends UIHelper2 {

    public static void onConfigurationChanged(Context context, Configuration newConfig) {
        updateScreenSize(context, newConfig);
    }
}
