// Stand-in for the splash ad SDK's dynamic splash debugging: this build is never a debug build, so nothing is logged.
package com.qq.e.comm.plugin.tangramsplash.dynamic;

public class DynamicDebugUtil {
    public static boolean isDebuggable() {
        return false;
    }

    public static void log(String message) {
    }
}
