/*
 * Static logging facade that routes each message to a host-installed LogDelegate, filtered by its
 * level, or to android.util.Log when none is set. verbose and debug always use the default tag,
 * while the other levels take a caller tag.
 */
package log;

import android.util.Log;

import compress.LogDelegate;

/**
 * Logging of the compressor (task, manager, service and client) under the tag "Compressor"
 * unless one is given; sends to the delegate the host sets (android.util.Log levels, only
 * those at or above the delegate's level), otherwise to android.util.Log.
 */
public class CompressLog {

    public static final String TAG = "Compressor";

    /**
     * Volatile so a delegate set on one thread is seen by loggers on every other; null means fall
     * back to android.util.Log.
     */
    public static volatile LogDelegate delegate;

    public static void setDelegate(LogDelegate logDelegate) {
        delegate = logDelegate;
    }

    public static void verbose(String msg) {
        // Read once into a local so a concurrent setDelegate cannot swap it between the null check
        // and the call.
        LogDelegate current = delegate;
        if (current != null) {
            // A message passes when its priority is at or above the delegate's level; with
            // Log.INFO, verbose and debug drop while warn and error pass.
            if (Log.VERBOSE >= current.getLevel()) current.v(TAG, msg, null);
        } else {
            Log.v(TAG, msg);
        }
    }

    public static void debug(String msg) {
        LogDelegate current = delegate;
        if (current != null) {
            if (Log.DEBUG >= current.getLevel()) current.d(TAG, msg, null);
        } else {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        LogDelegate current = delegate;
        if (current != null) {
            if (Log.INFO >= current.getLevel()) current.i(tag, msg, null);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        LogDelegate current = delegate;
        if (current != null) {
            if (Log.WARN >= current.getLevel()) current.w(tag, msg, null);
        } else {
            Log.w(tag, msg);
        }
    }

    public static void error(String msg) {
        error(TAG, msg, null);
    }

    public static void error(String msg, Throwable tr) {
        error(TAG, msg, tr);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        LogDelegate current = delegate;
        if (current != null) {
            if (Log.ERROR >= current.getLevel()) current.e(tag, msg, tr);
        } else {
            Log.e(tag, msg, tr);
        }
    }

    public static void log(String msg) {
        info(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        info(tag, msg);
    }

    public static void logError(String msg, Throwable tr) {
        error(TAG, msg, tr);
    }

    public static void logException(String tag, Throwable tr) {
        // String.valueOf turns a null throwable into the text null instead of failing.
        error(tag, String.valueOf(tr), tr);
    }
}
