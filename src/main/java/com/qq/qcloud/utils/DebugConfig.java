package com.qq.qcloud.utils;

/**
 * Another name for DebugUtils: debuggable builds log in full.
 */
public class DebugConfig extends DebugUtils {

    public static boolean isLogEnabled() {
        return isDebug();
    }
}
