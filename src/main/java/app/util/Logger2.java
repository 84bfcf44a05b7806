/*
 * Static logging front end shared by the whole program. Each call sends its message to the
 * installed LogHandler if one is set, or to Android's Log otherwise. Messages whose fixed severity
 * number is below getLevel() are dropped. Verbose uses 1, debug 2 and info 3, while error uses
 * Log.WARN.
 */
package app.util;

import app.collect.LogHandler;

public class Logger2 {
    /**
     * A single static handler, so setting it changes how logging is routed for every caller.
     */
    public static LogHandler handler;

    public static void setHandler(LogHandler handler) {
        Logger2.handler = handler;
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable t) {
        // Debug messages pass only when the level is 2 or lower.
        if (2 >= getLevel()) {
            if (handler != null) {
                handler.d(tag, msg, t);
            } else {
                android.util.Log.d(tag, msg, t);
            }
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        // Error is tested against Log.WARN rather than its own number, so an error is still kept
        // when the handler level is WARN.
        if (android.util.Log.WARN >= getLevel()) {
            if (handler != null) {
                handler.e(tag, msg, t);
            } else {
                android.util.Log.e(tag, msg, t);
            }
        }
    }

    // Without a handler the lowest level is used, so every message is logged.
    public static int getLevel() {
        return handler != null ? handler.getLevel() : 1;
    }

    public static void info(String tag, String msg) {
        info(tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable t) {
        if (3 >= getLevel()) {
            if (handler != null) {
                handler.i(tag, msg, t);
            } else {
                android.util.Log.i(tag, msg, t);
            }
        }
    }

    public static void verbose(String tag, String msg) {
        verbose(tag, msg, null);
    }

    public static void verbose(String tag, String msg, Throwable t) {
        // Verbose messages pass only at the lowest level, 1, which is also the level used when no
        // handler is set.
        if (1 >= getLevel()) {
            if (handler != null) {
                handler.v(tag, msg, t);
            } else {
                android.util.Log.v(tag, msg, t);
            }
        }
    }
}
