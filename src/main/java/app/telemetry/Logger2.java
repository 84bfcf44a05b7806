/*
 * Static logging facade that sends each message to the LogHandler set as delegate, or to
 * android.util.Log when none is set. Levels are numbered verbose 1, debug 2, info 3, warn 4 and
 * error 5, and a message is emitted only when its level is at least getLogLevel. Overloads without
 * a tag use "xp-uploader".
 */
package app.telemetry;

import android.util.Log;

import app.collect.LogHandler;

public class Logger2 {

    public static LogHandler delegate;

    public static void setDelegate(LogHandler logHandler) {
        delegate = logHandler;
    }

    public static void warn(String msg) {
        warn("xp-uploader", msg, null);
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        // Example: a delegate reporting level 3 lets warn, info and error through and drops debug
        // and verbose.
        if (4 >= getLogLevel()) {
            // The delegate is read once, so the null check and the call use the same handler even
            // if setDelegate runs concurrently.
            LogHandler handler = delegate;
            if (handler != null) {
                handler.w(tag, msg, tr);
            } else {
                Log.w(tag, msg, tr);
            }
        }
    }

    public static void debug(String msg) {
        debug("xp-uploader", msg, null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (2 >= getLogLevel()) {
            LogHandler handler = delegate;
            if (handler != null) {
                handler.d(tag, msg, tr);
            } else {
                Log.d(tag, msg, tr);
            }
        }
    }

    public static void info(String msg) {
        info("xp-uploader", msg, null);
    }

    public static void info(String tag, String msg) {
        info(tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (3 >= getLogLevel()) {
            LogHandler handler = delegate;
            if (handler != null) {
                handler.i(tag, msg, tr);
            } else {
                Log.i(tag, msg, tr);
            }
        }
    }

    public static void error(String msg) {
        error("xp-uploader", msg, null);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String msg, Throwable tr) {
        error("xp-uploader", msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (5 >= getLogLevel()) {
            LogHandler handler = delegate;
            if (handler != null) {
                handler.e(tag, msg, tr);
            } else {
                Log.e(tag, msg, tr);
            }
        }
    }

    public static void verbose(String tag, String msg) {
        verbose(tag, msg, null);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        if (1 >= getLogLevel()) {
            LogHandler handler = delegate;
            if (handler != null) {
                handler.v(tag, msg, tr);
            } else {
                Log.v(tag, msg, tr);
            }
        }
    }

    /**
     * Without a delegate the threshold is 1, so every level is logged through android.util.Log.
     */
    public static int getLogLevel() {
        LogHandler handler = delegate;
        return handler != null ? handler.getLevel() : 1;
    }

}
