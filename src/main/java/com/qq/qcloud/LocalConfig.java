package com.qq.qcloud;

import android.content.Context;

import com.qq.qcloud.meta.config.UserConfig;

/**
 * The signed-in account's settings that the older screens read by name: "root_key" (the disk's
 * root folder) and "main_dir_key" (its main folder), from the account's user info.
 */
public class LocalConfig {
    private final UserConfig.UserInfo info;

    LocalConfig(UserConfig.UserInfo info) {
        this.info = info;
    }

    /** The value of the setting, or null when it is unknown. */
    public String getValue(Context context, String name) {
        if (info == null) {
            return null;
        }
        if ("root_key".equals(name)) {
            return info.getRootDirKey();
        }
        if ("main_dir_key".equals(name)) {
            return info.getMainDirKey();
        }
        return null;
    }
}
