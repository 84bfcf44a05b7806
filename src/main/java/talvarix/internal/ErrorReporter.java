package talvarix.internal;

import android.util.Log;

/**
 * The SDK's log front. Lines go to the current logger (logcat unless the host set its own) while
 * logging is enabled; the report calls mark an unexpected failure and log where it happened.
 */
public final class ErrorReporter {
    private static final String TAG = "TalvaRix";

    private static volatile boolean logEnabled = true;
    private static volatile Callback logger = new LogcatLogger();

    private ErrorReporter() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static Callback getLogger() {
        return logger;
    }

    public static void setLogCallback(Callback callback) {
        logger = callback;
    }

    private static void write(int level, String tag, String msg) {
        Callback l = logger;
        if (logEnabled && l != null) {
            l.onLog(level, tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void log(String tag, Throwable t) {
        write(Log.ERROR, tag, Log.getStackTraceString(t));
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logError(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void error(String tag, Throwable t) {
        write(Log.ERROR, tag, Log.getStackTraceString(t));
    }

    public static void logException(String tag, Throwable t) {
        write(Log.ERROR, tag, Log.getStackTraceString(t));
    }

    /** Logs the current call stack. */
    public static void printCurrent() {
        write(Log.DEBUG, TAG, Log.getStackTraceString(new Throwable("current stack")));
    }

    /** Marks an unexpected failure at the caller and logs where it happened. */
    public static void report() {
        write(Log.ERROR, TAG, Log.getStackTraceString(new Throwable("unexpected failure")));
    }

    public static void reportError() {
        report();
    }

    public static void reportFailure() {
        report();
    }

    public static void error() {
        report();
    }
}
