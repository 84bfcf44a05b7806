// Stand-in for the crash reporting SDK's logger: formats each line and hands it on to android.util.Log.
package com.tencent.feedback.common;

import android.util.Log;

public class ELog {
    private static final String TAG = "eup";

    private static String format(String fmt, Object... args) {
        if (fmt == null) {
            return "null";
        }
        return args == null || args.length == 0 ? fmt : String.format(fmt, args);
    }

    public static void debug(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void warn(String fmt, Object... args) {
        Log.w(TAG, format(fmt, args));
    }

    public static void error(String fmt, Object... args) {
        Log.e(TAG, format(fmt, args));
    }

    /** A step of the SDK's own work, logged at info level. */
    public static void step(String fmt, Object... args) {
        Log.i(TAG, format(fmt, args));
    }

    /** A step of the SDK's database work, logged at info level. */
    public static void stepDB(String fmt, Object... args) {
        Log.i(TAG, "[db] " + format(fmt, args));
    }
}
