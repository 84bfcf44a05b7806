package com.qq.qcloud.utils;

import com.qq.qcloud.VelneliaApplication;

/**
 * MMKV is in use once the MMKV splash has moved the preferences into it.
 */
public class MmkvSwitch {

    public static boolean isEnabled() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        return !app.isMmkvNotExist(app);
    }
}
