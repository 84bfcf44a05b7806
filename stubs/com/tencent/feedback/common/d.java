// Stand-in for the crash reporting SDK's obfuscated short logger (d.a info, d.b error, d.c debug); hands lines to android.util.Log.
package com.tencent.feedback.common;

import android.util.Log;

public class d {
    private static final String TAG = "eup";

    public static void a(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void b(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void c(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
