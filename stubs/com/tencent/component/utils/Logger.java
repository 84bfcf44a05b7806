// Stand-in for the component library: log lines go to the system log.
package com.tencent.component.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
