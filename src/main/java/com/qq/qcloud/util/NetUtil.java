package com.qq.qcloud.util;

import android.content.Context;

/**
 * Connection checks of the Wi-Fi transfer screens; the same answers as {@link NetworkUtil}.
 */
public final class NetUtil {

    private NetUtil() {
    }

    public static boolean isConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }

    public static String getLocalIpAddress() {
        return NetworkUtil.getLocalIp();
    }
}
