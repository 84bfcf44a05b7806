/*
 * A static front over one shared LoggerImp. Every method passes a tag, a message and an optional
 * throwable to that instance's d, i, v, w or e call, or calls flush. Many names lead to the same
 * level: logD, d and debug all end at d, and logThrowable and logException(tag, tr) go to e with
 * no message.
 */
package com.qq.qcloud.utils;

import com.qq.qcloud.utils.log.LoggerImp;

public class Logger2 {

    /**
     * Read on every call, so assigning another LoggerImp redirects all later logging through every
     * method here.
     */
    public static LoggerImp logger = new LoggerImp();

    public static void logDebug(String tag, String msg) {
        logger.d(tag, msg);
    }

    public static void logDebugThrowable(String tag, String msg, Throwable tr) {
        logger.d(tag, msg, tr);
    }

    public static void logError(String tag, String msg) {
        logger.e(tag, msg);
    }

    public static void logErrorThrowable(String tag, String msg, Throwable tr) {
        logger.e(tag, msg, tr);
    }

    /**
     * Forwards to LoggerImp.flush. No logging method here calls it, so callers decide when
     * flushing happens.
     */
    public static void flushLog() {
        logger.flush();
    }

    public static void logInfo(String tag, String msg) {
        logger.i(tag, msg);
    }

    public static void logInfoThrowable(String tag, String msg, Throwable tr) {
        logger.i(tag, msg, tr);
    }

    public static void logVerbose(String tag, String msg) {
        logger.v(tag, msg);
    }

    public static void logVerboseThrowable(String tag, String msg, Throwable tr) {
        logger.v(tag, msg, tr);
    }

    public static void logWarn(String tag, String msg) {
        logger.w(tag, msg);
    }

    public static void logWarnThrowable(String tag, String msg, Throwable tr) {
        logger.w(tag, msg, tr);
    }

    /**
     * Throwable only, at warn level; Callback uses this for a NullPointerException thrown from
     * handleResult.
     */
    public static void logWarnError(String tag, Throwable tr) {
        logger.w(tag, tr);
    }

    // ---- short and plain-word forms of the same levels ----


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

    /**
     * Same call as log(tag, tr) and logException(tag, tr).
     */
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

    /**
     * Only d and e have short three-argument forms; for verbose, info or warn with a throwable,
     * use verbose, info or warn.
     */
    public static void d(String tag, String msg, Throwable tr) {
        logDebugThrowable(tag, msg, tr);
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

    /**
     * Another path to logErrorThrowable, chosen over logError(tag, msg) only when a throwable is
     * passed.
     */
    public static void logError(String tag, String msg, Throwable tr) {
        logErrorThrowable(tag, msg, tr);
    }

    /**
     * Despite the "Error" in its name, this logs at warn level, matching the two-argument
     * logWarnError.
     */
    public static void logWarnError(String tag, String msg, Throwable tr) {
        logWarnThrowable(tag, msg, tr);
    }
}
