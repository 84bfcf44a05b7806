/*
 * Sends the downloader's messages at four levels to one shared LogHandler under the tag
 * "Downloader", with no exception attached; setLogHandler may swap or clear it from any thread.
 */
package downloadkit;

import app.collect.LogHandler;

/**
 * The downloader's log; messages go to the LogHandler set by DownloadController.init, and are
 * dropped while none is set.
 */
public class DownloadLog {
    private static final String TAG = "Downloader";
    private static volatile LogHandler handler;

    public static void setLogHandler(LogHandler logHandler) {
        handler = logHandler;
    }

    public static void debug(String msg) {
        // Read the volatile field once, so the null check and the call use the same handler even
        // if another thread clears it meanwhile.
        LogHandler h = handler;
        if (h != null) {
            h.d(TAG, msg, null);
        }
    }

    public static void info(String msg) {
        LogHandler h = handler;
        if (h != null) {
            h.i(TAG, msg, null);
        }
    }

    public static void warn(String msg) {
        LogHandler h = handler;
        if (h != null) {
            h.w(TAG, msg, null);
        }
    }

    public static void error(String msg) {
        LogHandler h = handler;
        if (h != null) {
            h.e(TAG, msg, null);
        }
    }
}
