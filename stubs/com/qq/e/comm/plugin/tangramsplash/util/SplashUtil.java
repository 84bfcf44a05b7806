// Stand-in for the splash ad SDK's helpers.
package com.qq.e.comm.plugin.tangramsplash.util;

import android.content.Context;

import com.qq.e.comm.plugin.config.ConfigManager2;

public class SplashUtil {
    /** Whether the flip card's picture loses its background once the phone is level again. */
    public static boolean shouldResetImageBackground(Context context) {
        return ConfigManager2.isEnabled("flipCardResetImageBackground", 0, 1);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
