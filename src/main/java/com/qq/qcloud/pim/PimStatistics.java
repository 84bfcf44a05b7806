package com.qq.qcloud.pim;

import com.qq.qcloud.utils.PreferenceUtil;

/**
 * Contacts sync figures kept for the user: how many syncs succeeded and when the last one did.
 */
public class PimStatistics {
    private static final String KEY_SUCCESS_COUNT = "pim_sync_success_count";
    private static final String KEY_LAST_SUCCESS = "pim_sync_last_success_time";

    public static void recordSyncSuccess() {
        long count = PreferenceUtil.getLong(KEY_SUCCESS_COUNT, true, 0L);
        PreferenceUtil.putLong(KEY_SUCCESS_COUNT, true, count + 1);
        PreferenceUtil.putLong(KEY_LAST_SUCCESS, true, System.currentTimeMillis());
    }
}
