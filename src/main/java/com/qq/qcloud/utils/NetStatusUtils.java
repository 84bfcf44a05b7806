package com.qq.qcloud.utils;

import android.content.Context;

/**
 * Another name for NetworkUtils2, asked the other way round.
 */
public class NetStatusUtils extends NetworkUtils2 {

    public static boolean isNetworkUnavailable(Context context) {
        return !isNetworkAvailable(context);
    }
}
