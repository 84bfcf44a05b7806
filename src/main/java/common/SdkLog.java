package common;

import log.Logger2;

/**
 * Logging of the download SDK (its Java side and the native trace lines) under the tag
 * "DownloadSdk", through Logger2 and its level.
 */
public class SdkLog {

    public static final String TAG = "DownloadSdk";

    public static int getLevel() {
        return Logger2.getLevel();
    }

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    /** Always wanted in the log, so written at info level. */
    public static void important(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Logger2.errorWithThrowable(tag, msg, t);
    }

    public static void logDebug(String msg) {
        Logger2.debug(TAG, msg);
    }

    public static void logInfo(String msg) {
        Logger2.info(TAG, msg);
    }

    public static void logError(String msg) {
        Logger2.error(TAG, msg);
    }

    public static void logException(String msg, Throwable t) {
        Logger2.errorWithThrowable(TAG, msg, t);
    }
}
