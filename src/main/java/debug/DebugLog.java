/*
 * Routes the connection layer's log calls to android.util.Log by an int level. The convenience
 * methods fix the level and pass no throwable, or the given one for the error variant.
 */
package debug;

import android.util.Log;

/**
 * Logging of the connection layer by level flag: 1 verbose, 2 debug, 4 info, 8 warning, 16 error
 * (any other value logs as error).
 */
public class DebugLog {
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 4;
    public static final int WARN = 8;
    public static final int ERROR = 16;

    protected DebugLog() {
    }

    /**
     * Picks the Log method from the level. ERROR and any unlisted value, such as 0, 3 or a
     * combined 6 (DEBUG|INFO), fall to the default and log as error.
     */
    public static void log(int level, String tag, String msg, Throwable t) {
        switch (level) {
            case VERBOSE:
                Log.v(tag, msg, t);
                break;
            case DEBUG:
                Log.d(tag, msg, t);
                break;
            case INFO:
                Log.i(tag, msg, t);
                break;
            case WARN:
                Log.w(tag, msg, t);
                break;
            default:
                Log.e(tag, msg, t);
                break;
        }
    }

    public static void debug(String tag, String msg) {
        log(DEBUG, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        log(INFO, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        log(ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        log(ERROR, tag, msg, t);
    }
}
