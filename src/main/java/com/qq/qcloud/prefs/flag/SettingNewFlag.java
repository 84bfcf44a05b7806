package com.qq.qcloud.prefs.flag;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;

/**
 * Whether the settings entry has something new to show (its red point). Kept per account in the
 * app's main preferences; opening the settings clears it.
 */
public class SettingNewFlag {

    private final VelneliaApplication app;

    public SettingNewFlag(Context context) {
        this.app = (VelneliaApplication) context.getApplicationContext();
    }

    private String key() {
        return app.getUin() + "setting_new_flag";
    }

    public Boolean get() {
        return app.getPreferences().getBoolean(key(), false);
    }

    public void set(boolean value) {
        app.getPreferences().edit().putBoolean(key(), value).commit();
    }
}
