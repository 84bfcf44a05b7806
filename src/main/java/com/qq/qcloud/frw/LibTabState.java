package com.qq.qcloud.frw;

import com.qq.qcloud.VelneliaApplication;

/**
 * Whether the user has opened the library tab, kept per user in the user preferences
 * (key_lib_tab_opened).
 */
public class LibTabState {

    public void setLibTabOpened(boolean opened) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        app.getUserPreferences().edit().putBoolean(app.getUserKeyPrefix() + "key_lib_tab_opened", opened).apply();
    }
}
