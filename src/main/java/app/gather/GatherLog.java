/*
 * Sends log calls to a ProviderLogger set through setDelegate or, when none is set, to
 * android.util.Log under the tag in TAG. Every method is static and reads the shared delegate and
 * TAG fields. One setDelegate call therefore redirects every later message in the process, and
 * setting null brings back Log output.
 */
package app.gather;

import android.util.Log;

import gatherer.ProviderLogger;

public class GatherLog {
    public static ProviderLogger delegate;

    /**
     * Public and not final, so changing it alters the tag on both the delegate path and the Log
     * path.
     */
    public static String TAG = "Gatherer";

    public static void setDelegate(ProviderLogger delegate) {
        GatherLog.delegate = delegate;
    }

    public static void error(String msg, Throwable tr) {
        // Reads the field once into a local, so the null check and the call see the same logger
        // even if setDelegate runs in between; the other methods do the same.
        ProviderLogger logger = delegate;
        if (logger != null) {
            logger.warnWithThrowable(TAG, msg, tr);
        } else {
            Log.e(TAG, msg, tr);
        }
    }

    public static void warn(String msg, Throwable tr) {
        ProviderLogger logger = delegate;
        if (logger != null) {
            logger.infoWithThrowable(TAG, msg, tr);
        } else {
            Log.w(TAG, msg, tr);
        }
    }

    public static void debug(String msg) {
        ProviderLogger logger = delegate;
        if (logger != null) {
            logger.info(TAG, msg);
        } else {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        ProviderLogger logger = delegate;
        if (logger != null) {
            logger.warn(TAG, msg);
        } else {
            Log.i(TAG, msg);
        }
    }

    public static void warnException(Throwable ex) {
        // Passes an empty message, so only the throwable carries detail.
        warn("", ex);
    }

    public static void warnMessage(String message) {
        ProviderLogger logger = delegate;
        if (logger != null) {
            logger.debug(TAG, message);
        } else {
            Log.w(TAG, message);
        }
    }

    public static void errorMessage(String message) {
        ProviderLogger logger = delegate;
        if (logger != null) {
            logger.error(TAG, message);
        } else {
            Log.e(TAG, message);
        }
    }
}
