// Stand-in for the ad SDK's logger: hands lines on to the logger the app set on GlobalSetting, else to android.util.Log.
package com.qq.e.comm.util;

import android.util.Log;

import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.pi.TangramAdLogger;

public class GDTLogger {
    private static final String TAG = "gdt_ad_mob";

    public static void d(String msg) {
        TangramAdLogger logger = GlobalSetting.getTangramAdLogger();
        if (logger != null) {
            logger.logD(TAG, msg);
        } else {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        e(msg, null);
    }

    public static void e(String msg, Throwable tr) {
        TangramAdLogger logger = GlobalSetting.getTangramAdLogger();
        if (logger != null) {
            logger.logE(TAG, msg, tr);
        } else {
            Log.e(TAG, msg, tr);
        }
    }
}
