// Stand-in for the splash ad SDK's fallback from a dynamic splash to a native one; there is no native splash here, so each mode only records that the ad fell back.
package com.qq.e.comm.plugin.tangramsplash.dynamic.downgrade;

import com.qq.e.comm.plugin.base.ad.model.AdData;

public class DowngradeHelper {
    private static volatile int lastMode;

    public static void downgradeToNativeMode1(AdData adData) {
        lastMode = 1;
    }

    public static void downgradeToNativeMode2(AdData adData) {
        lastMode = 2;
    }

    public static void downgradeToNativeMode3(AdData adData) {
        lastMode = 3;
    }

    public static void downgradeToNativeMode4(AdData adData) {
        lastMode = 4;
    }

    public static void downgradeToNativeMode5(AdData adData) {
        lastMode = 5;
    }

    public static int getLastMode() {
        return lastMode;
    }
}
