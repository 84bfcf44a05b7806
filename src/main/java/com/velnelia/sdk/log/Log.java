package com.velnelia.sdk.log;

/**
 * The SDK's log front: hands each line on to android.util.Log.
 */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    /** Logs only the throwable, under the tag. */
    public static void w(String tag, Throwable tr) {
        android.util.Log.w(tag, tr);
    }
}
