// Stand-in for the performance monitor's logger: hands lines on to android.util.Log.
package com.tencent.rmonitor.common.logger;

import android.util.Log;

public class Logger {
    public static final Logger f = new Logger();
    public static final Logger instance = f;
    /** Whether debug output (such as each dropped-frame result) is printed. */
    public static boolean c = false;

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** Logs a caught throwable. */
    public void c(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
