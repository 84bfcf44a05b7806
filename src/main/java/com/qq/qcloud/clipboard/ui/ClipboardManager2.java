package com.qq.qcloud.clipboard.ui;

/**
 * The older app's clipboard sync of the signed-in account; releasing it drops the instance, so the
 * next account starts afresh.
 */
public final class ClipboardManager2 {

    private static ClipboardManager2 instance;

    private ClipboardManager2() {
    }

    public static synchronized void release() {
        instance = null;
    }
}
