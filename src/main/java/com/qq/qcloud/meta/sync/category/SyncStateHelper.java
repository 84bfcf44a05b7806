package com.qq.qcloud.meta.sync.category;

import com.qq.qcloud.utils.PreferenceUtil;

/** Whether the photos have finished their first sync with the cloud. */
public final class SyncStateHelper {

    private SyncStateHelper() {
    }

    public static boolean isSyncFinished() {
        return PreferenceUtil.isPhotoSyncFinished();
    }
}
