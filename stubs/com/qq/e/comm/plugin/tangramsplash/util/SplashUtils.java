// Stand-in for the splash ad SDK's dynamic splash switches.
package com.qq.e.comm.plugin.tangramsplash.util;

import android.content.Context;

import com.qq.e.comm.plugin.config.ConfigManager2;

public class SplashUtils {
    /** Whether this device may show a dynamic splash. */
    public static boolean isDynamicSupported(Context context) {
        return context != null && ConfigManager2.isEnabled("dynamicSplashSupported", 1, 1);
    }

    /** How long a dynamic splash of the placement may take to render, in ms. */
    public static int getRenderTimeout(String posId) {
        return ConfigManager2.getInt(posId, "dynamicSplashRenderTimeout", 3000);
    }
}
