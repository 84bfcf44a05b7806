// Stand-in for the Weiyun downloader SDK: its log, handed on to android.util.Log.
package com.tencent.weiyun.downloader.module;

import android.util.Log;

final class LogUtil {
    private LogUtil() {
    }

    static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
