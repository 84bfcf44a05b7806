package log;

import android.util.Log;

/**
 * Logging of the compressor (task, manager, service and client) under the tag "Compressor"
 * unless one is given; sends to the delegate the host sets, otherwise to android.util.Log.
 */
public class CompressLog {

    public static final String TAG = "Compressor";

    public static volatile LogDelegate delegate;

    public static void setDelegate(LogDelegate logDelegate) {
        delegate = logDelegate;
    }

    public static void verbose(String msg) {
        LogDelegate current = delegate;
        if (current != null) {
            current.verbose(TAG, msg, null);
        } else {
            Log.v(TAG, msg);
        }
    }

    public static void debug(String msg) {
        LogDelegate current = delegate;
        if (current != null) {
            current.debug(TAG, msg, null);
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
            current.info(tag, msg, null);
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
            current.warn(tag, msg, null);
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
            current.error(tag, msg, tr);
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
        error(tag, String.valueOf(tr), tr);
    }
}
