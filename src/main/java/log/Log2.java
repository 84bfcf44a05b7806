/*
 * Thin static pass-through to android.util.Log. Each method uses one fixed priority, logs the tag
 * and message, and ignores the int the platform returns. The many names are aliases, so the name a
 * caller picks changes nothing but readability.
 */
package log;

import android.util.Log;

/**
 * Static logging of the connection layer onto android.util.Log: each name logs at its level (notice
 * as info; exception and the *Exception names as error or warning), with or without a throwable.
 */
public class Log2 {

    /**
     * Protected rather than private so the alias classes that extend Log2 can still be declared,
     * while no instance is ever needed.
     */
    protected Log2() {
    }

    /**
     * Two-argument forms log only the message; three-argument forms pass the throwable on so the
     * platform appends its stack trace.
     */
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable t) {
        Log.v(tag, msg, t);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void verbose(String tag, String msg, Throwable t) {
        Log.v(tag, msg, t);
    }

    /**
     * d and debug both resolve to debug priority.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    /**
     * i, info, notice and logInfo all resolve to info priority, so filtering logcat by level
     * cannot tell them apart.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    /**
     * notice has no priority of its own and lands at info, the same as i.
     */
    public static void notice(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void notice(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    /**
     * w, warn, logWarning, warnWithCause and warnException all resolve to Log.w.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logWarning(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void warnWithCause(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warnWithCause(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    /**
     * Despite its name, warnException logs at warning priority, not error.
     */
    public static void warnException(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warnException(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    /**
     * Error is the highest priority these methods reach; none of them logs at assert.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /**
     * exception, logException and errorException all log at error priority, exactly as e does.
     */
    public static void exception(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void exception(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void logException(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void errorException(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void errorException(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
