package com.qq.qcloud.utils;

/**
 * The app's log entry point: the logX methods come from Logger2 (all through the same
 * Logger2.logger); the short forms below are other names for the same levels.
 */
public class LogUtils extends Logger2 {

    /**
     * Plain "log" calls go out at debug level; a throwable alone at error level.
     */
    public static void log(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void log(String tag, Throwable tr) {
        logger.e(tag, tr);
    }

    public static void logD(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void logE(String tag, String msg) {
        logError(tag, msg);
    }

    public static void logThrowable(String tag, Throwable tr) {
        logger.e(tag, tr);
    }

    public static void logException(String tag, Throwable tr) {
        logger.e(tag, tr);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        logErrorThrowable(tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        logVerbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void i(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void w(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void e(String tag, String msg) {
        logError(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        logErrorThrowable(tag, msg, tr);
    }

    public static void verbose(String tag, String msg) {
        logVerbose(tag, msg);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        logVerboseThrowable(tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        logDebugThrowable(tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        logInfoThrowable(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        logWarnThrowable(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        logErrorThrowable(tag, msg, tr);
    }
}
