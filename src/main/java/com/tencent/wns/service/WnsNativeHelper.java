package com.tencent.wns.service;

import com.tencent.base.Global;

import java.io.File;

/**
 * What the WNS native layer is told about the app: where its files go and how the Java side's
 * values are written for it.
 */
public final class WnsNativeHelper {

    private WnsNativeHelper() {
    }

    /** The folder of the WNS service's own files, under the app's files folder. */
    public static String getHomePath() {
        File dir = new File(Global.getContext().getFilesDir(), "wns");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The folder the native layer writes its logs to. */
    public static String getLogPath() {
        File dir = new File(getHomePath(), "logs");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The native layer numbers the app types as the client does. */
    public static int toNativeAppType(int appType) {
        return appType;
    }

    public static String asString(int value) {
        return String.valueOf(value);
    }

    public static String asString(long value) {
        return String.valueOf(value);
    }
}
