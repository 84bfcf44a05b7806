/*
 * Routes log calls at five levels either to a logger installed through setLogger or, when none is
 * set, to android.util.Log. Every call is written under one fixed tag, and the caller's tag moves
 * into the message text as "tag : message", so all output can be filtered by a single tag. Each
 * plain level method forwards to its WithThrowable variant with a null throwable.
 */
package upgrade.util;

import android.util.Log;

import upgrade.UpgradeLogger;

public class UpgradeLog {

    /**
     * Public and static, so it can be assigned directly or through setLogger; null means output
     * falls back to android.util.Log.
     */
    public static UpgradeLogger logger;

    // 统一使用同一个 tag，传入的 tag 拼入消息中
    public static String getTag(String tag) {
        // The argument is not used, and every call returns "UpgradeCommonTag".
        String TAG_PREFIX = "Upgrade";
        return TAG_PREFIX + "CommonTag";
    }

    public static String formatMessage(String tag, String message) {
        // For example, tag "Md5Utils" and message "done" give "Md5Utils : done".
        return tag + " : " + message;
    }

    public static void setLogger(UpgradeLogger logger) {
        UpgradeLog.logger = logger;
    }

    public static void debug(String tag, String message) {
        debugWithThrowable(tag, message, null);
    }

    public static void debugWithThrowable(String tag, String message, Throwable throwable) {
        // Reading the field once into a local keeps the null check and the call on the same logger
        // even if setLogger runs on another thread in between.
        UpgradeLogger current = logger;
        if (current != null) {
            current.d(getTag(tag), formatMessage(tag, message), throwable);
        } else {
            Log.d(getTag(tag), formatMessage(tag, message), throwable);
        }
    }


    public static void info(String tag, String message) {
        infoWithThrowable(tag, message, null);
    }

    public static void infoWithThrowable(String tag, String message, Throwable throwable) {
        UpgradeLogger current = logger;
        if (current != null) {
            current.i(getTag(tag), formatMessage(tag, message), throwable);
        } else {
            Log.i(getTag(tag), formatMessage(tag, message), throwable);
        }
    }


    public static void warn(String tag, String message) {
        warnWithThrowable(tag, message, null);
    }

    public static void warnWithThrowable(String tag, String message, Throwable throwable) {
        UpgradeLogger current = logger;
        if (current != null) {
            current.w(getTag(tag), formatMessage(tag, message), throwable);
        } else {
            Log.w(getTag(tag), formatMessage(tag, message), throwable);
        }
    }


    public static void error(String tag, String message) {
        errorWithThrowable(tag, message, null);
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        UpgradeLogger current = logger;
        if (current != null) {
            current.e(getTag(tag), formatMessage(tag, message), throwable);
        } else {
            Log.e(getTag(tag), formatMessage(tag, message), throwable);
        }
    }


    public static void verbose(String tag, String message) {
        verboseWithThrowable(tag, message, null);
    }

    public static void verboseWithThrowable(String tag, String message, Throwable throwable) {
        UpgradeLogger current = logger;
        if (current != null) {
            current.v(getTag(tag), formatMessage(tag, message), throwable);
        } else {
            Log.v(getTag(tag), formatMessage(tag, message), throwable);
        }
    }
}
