// Stand-in for the ad SDK's preference helper: ints kept in the app's SharedPreferences.
package com.qq.e.comm.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.e.comm.managers.GDTADManager;

public final class SharedPreferencedUtil {
    private SharedPreferencedUtil() {
    }

    private static SharedPreferences prefs() {
        Context context = GDTADManager.getInstance().getAppContext();
        return context == null ? null : context.getSharedPreferences("com.qq.e.sdkconfig", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }
}
