package com.qq.qcloud.meta.config;

/**
 * Whether shares to WeChat go through the mini program: for one item (single mode) and for
 * several (multi mode). Both are off until the server turns them on.
 */
public class ShareSwitches {
    public static volatile boolean singleMode = false;
    public static volatile boolean multiMode = false;

    public static boolean isSingleMode() {
        return singleMode;
    }

    public static boolean isMultiMode() {
        return multiMode;
    }
}
