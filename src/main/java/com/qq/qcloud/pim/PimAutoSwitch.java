package com.qq.qcloud.pim;

import com.qq.qcloud.utils.PreferenceUtil;

/**
 * The user's pending automatic contacts sync: while it is on, the auto sync thread keeps trying,
 * and the first successful sync turns it off.
 */
public class PimAutoSwitch {
    private static final String KEY = "pim_auto_sync_enabled";

    public static boolean isEnabled() {
        return PreferenceUtil.getUserFlag(KEY, false);
    }

    public static void setEnabled(boolean enabled) {
        PreferenceUtil.setUserFlag(KEY, enabled);
    }
}
