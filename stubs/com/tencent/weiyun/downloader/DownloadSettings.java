// Stand-in for the Weiyun downloader SDK: its small settings store, kept in the app's shared preferences.
package com.tencent.weiyun.downloader;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.qcloud.VelneliaApplication;

public final class DownloadSettings {
    private DownloadSettings() {
    }

    private static SharedPreferences prefs() {
        return VelneliaApplication.getInstance().getSharedPreferences("weiyun_downloader", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
