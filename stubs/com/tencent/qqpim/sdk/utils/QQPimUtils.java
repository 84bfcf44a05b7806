// Stand-in for the contacts sync SDK's device helper: the device's model and system, and base64 coding.
package com.tencent.qqpim.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

public final class QQPimUtils {
    public static Context APPLICATION_CONTEXT;

    private QQPimUtils() {
    }

    /** The device id is not read; an empty id makes the SDK skip its identity request. */
    public static String getImei() {
        return "";
    }

    public static String getImsi() {
        return "";
    }

    public static String getLCString() {
        return "";
    }

    public static String getManufaturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSDKVersionStr() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static byte[] getBytesFromBase64Str(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        return Base64.decode(str, Base64.NO_WRAP);
    }

    public static String getBase64Code(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
