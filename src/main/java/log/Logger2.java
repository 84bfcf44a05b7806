/*
 * Static logging facade that forwards to a settable LogDelegate or, with none set, to
 * android.util.Log. Each level has a plain method that passes a null throwable to its
 * WithThrowable form. Levels run from 1 for verbose to 5 for error, and a message is emitted only
 * when its level is at least getLevel().
 */
package log;

import android.util.Log;

public class Logger2 {
    public static LogDelegate delegate;

    public static void debug(String tag, String msg) {
        debugWithThrowable(tag, msg, null);
    }

    public static void debugWithThrowable(String tag, String msg, Throwable throwable) {
        // Example: with a delegate at level 3, 2 >= 3 fails, so debug messages are dropped while
        // info, warn and error pass.
        if (2 >= getLevel()) {
            // Reading delegate once keeps the null check and the call on the same object even if
            // setDelegate runs meanwhile.
            LogDelegate current = delegate;
            if (current != null) {
                current.debug(tag, msg, throwable);
            } else {
                Log.d(tag, msg, throwable);
            }
        }
    }

    public static void error(String tag, String msg) {
        errorWithThrowable(tag, msg, null);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        if (5 >= getLevel()) {
            LogDelegate current = delegate;
            if (current != null) {
                current.error(tag, msg, throwable);
            } else {
                Log.e(tag, msg, throwable);
            }
        }
    }

    public static void errorWithTag(String msg, Throwable throwable) {
        // Uses a fixed tag instead of one supplied by the caller.
        errorWithThrowable("velnelia-lite", msg, throwable);
    }

    // Without a delegate every level from 1 (verbose) upward is logged
    public static int getLevel() {
        LogDelegate current = delegate;
        return current != null ? current.getLevel() : 1;
    }

    public static void info(String tag, String msg) {
        infoWithThrowable(tag, msg, null);
    }

    public static void infoWithThrowable(String tag, String msg, Throwable throwable) {
        if (3 >= getLevel()) {
            LogDelegate current = delegate;
            if (current != null) {
                current.info(tag, msg, throwable);
            } else {
                Log.i(tag, msg, throwable);
            }
        }
    }

    /**
     * Passing null restores output through android.util.Log with every level enabled.
     */
    public static void setDelegate(LogDelegate log2Delegate) {
        delegate = log2Delegate;
    }

    public static void verbose(String tag, String msg) {
        verboseWithThrowable(tag, msg, null);
    }

    public static void verboseWithThrowable(String tag, String msg, Throwable throwable) {
        if (1 >= getLevel()) {
            LogDelegate current = delegate;
            if (current != null) {
                current.verbose(tag, msg, throwable);
            } else {
                Log.v(tag, msg, throwable);
            }
        }
    }

    public static void warn(String tag, String msg) {
        warnWithThrowable(tag, msg, null);
    }

    public static void warnWithThrowable(String tag, String msg, Throwable throwable) {
        if (4 >= getLevel()) {
            LogDelegate current = delegate;
            if (current != null) {
                current.warn(tag, msg, throwable);
            } else {
                Log.w(tag, msg, throwable);
            }
        }
    }
}
