package log;

/**
 * Logging of the download SDK's HTTP sessions under the tag "HttpSession"; callers put their own
 * prefix into the message. Goes through Logger2 and its level.
 */
public class Logger {

    public static final String TAG = "HttpSession";

    public static void debug(String msg) {
        Logger2.debug(TAG, msg);
    }

    public static void info(String msg) {
        Logger2.info(TAG, msg);
    }

    public static void warn(String msg) {
        Logger2.warn(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Logger2.errorWithThrowable(TAG, msg, t);
    }
}
