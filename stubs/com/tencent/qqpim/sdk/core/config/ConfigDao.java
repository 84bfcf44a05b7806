// Stand-in for the contacts sync SDK's settings store: string values kept in the app's preferences.
package com.tencent.qqpim.sdk.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.qcloud.VelneliaApplication;
import com.tencent.qqpim.sdk.interfaces.IConfigDao;

public final class ConfigDao implements IConfigDao {
    private static ConfigDao instance;

    private ConfigDao() {
    }

    public static synchronized IConfigDao getInstance() {
        if (instance == null) {
            instance = new ConfigDao();
        }
        return instance;
    }

    /** There is no sync server. */
    public static String getPOST_URL_WUP_SERVER() {
        return null;
    }

    private static SharedPreferences prefs() {
        return VelneliaApplication.getInstance().getSharedPreferences("qqpim_config", Context.MODE_PRIVATE);
    }

    @Override
    public String getStringValue(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    @Override
    public void setStringValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
