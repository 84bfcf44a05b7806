// Stand-in for the QQ mobile service framework (MSF): its log, which writes to the Android log.
package com.tencent.qphone.base.util;

import android.util.Log;

public class QLog {
    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
